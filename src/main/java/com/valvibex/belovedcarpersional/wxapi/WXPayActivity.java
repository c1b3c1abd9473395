/*
 * Screen for paying with WeChat: onCreate inflates the layout, keeps the activity as its context,
 * then finds the back and pay buttons and two price text views and hooks both buttons to one
 * shared click listener.
 */
package com.valvibex.belovedcarpersional.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.R;

/**
 * 微信支付主页面
 */
public class WXPayActivity extends Activity {

	/** 上下文 */
	private Context context;

	// Button
	private ImageButton mButtonBack;
	private Button mButtonPay;

	// TextView
	private TextView mTextViewGetPrice;
	private TextView mTextViewPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, because findViewById looks views up in the
		// inflated content.
		setContentView(R.layout.activity_wxpay);
		context = this;
		initView();
	}

	/**
	 * 初始化布局文件
	 */
	private void initView() {
		// Button
		mButtonBack = (ImageButton) findViewById(R.id.ib_Back);
		mButtonPay = (Button) findViewById(R.id.bt_wxpay_pay);

		// TextView
		mTextViewGetPrice = (TextView) findViewById(R.id.tv_wxpay_getPrice);
		mTextViewPrice = (TextView) findViewById(R.id.tv_wxpay_price);

		// 点击事件
		mButtonBack.setOnClickListener(onClickListener);
		// Both buttons share this listener, which tells them apart by view id.
		mButtonPay.setOnClickListener(onClickListener);

	}

	/**
	 * 绑定点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
}
