/*
 * Gasoline screen: the pay button opens CashierActivity, the add-card text opens
 * AddGasCardActivity, and back finishes. createMenu measures the screen, inflates psw_view into a
 * PopupWindow on its first call, and on every call resizes that popup to the full screen and shows
 * it centered.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 加油
 */
public class GasolineActivity extends Activity implements View.OnClickListener {
	/** 返回上一页面 */
	private ImageButton ib_Back;
	/** 立即支付 */
	private Button btn_SurePay;
	/** 添加加油卡 */
	private TextView tv_addGasCard;
	/** 切换加油卡密码弹出框 */
	private View layout1;
	private PopupWindow pop1;
	private ListView menulist1;
	/**
	 * Filled by createMenu from the display metrics, in pixels.
	 */
	int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gasoline);
		initView();
	}

	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		btn_SurePay = (Button) findViewById(R.id.btn_SurePay);
		btn_SurePay.setOnClickListener(this);
		tv_addGasCard = (TextView) findViewById(R.id.tv_addGasCard);
		tv_addGasCard.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_SurePay:
			startActivity(new Intent(getApplicationContext(),
					CashierActivity.class));
			break;
		case R.id.tv_addGasCard:
			startActivity(new Intent(getApplicationContext(),
					AddGasCardActivity.class));
			break;
		case R.id.ib_Back:
			finish();
			break;		
		default:
			break;
		}
	}

	public void createMenu() {
		System.out.println("------------------------");
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		// The layout and popup are built only on the first call. Later calls reuse them and only
		// resize and show them again.
		if (pop1 == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout1 = inflater.inflate(R.layout.psw_view, null, false);
			pop1 = new PopupWindow(layout1);

		}
		// Sizes the popup to the full screen measured above.
		pop1.update(layout1, width, height);
		// Being focusable with INPUT_METHOD_NEEDED lets fields in the popup take keyboard input.
		// Setting a background drawable together with outside touch lets a touch outside dismiss
		// it.
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(true);
		pop1.setBackgroundDrawable(new PaintDrawable());
		pop1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop1.setTouchable(true);
		pop1.setAnimationStyle(R.style.popup_style);
		pop1.showAtLocation(layout1, Gravity.CENTER, 0, 0);
	}
}
