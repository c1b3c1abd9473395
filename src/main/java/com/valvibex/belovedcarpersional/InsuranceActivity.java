/*
 * Insurance entry screen: on creation it shows a toast and requests its own close, yet still wires
 * a back button and a Next button that opens ChooseInActivity.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * 保险主页面。
 */
public class InsuranceActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_Back;
	private Button btn_Next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_main);
		Toast.makeText(InsuranceActivity.this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();

		// finish only requests the close, so initView below still runs and finds its views in the
		// layout just set.
		finish();
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);

		btn_Next = (Button) findViewById(R.id.btn_Next);
		btn_Next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_Back:
			finish();
			break;
		case R.id.btn_Next:
			startActivity(new Intent(getApplicationContext(), ChooseInActivity.class));
			break;
		default:
			break;
		}

	}

}
