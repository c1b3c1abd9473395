/*
 * Lists drivers: tapping either row opens DriverDetailActivity with no extras attached, and the
 * back button closes the screen.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * 查代驾
 */
public class DrivingActivity extends Activity implements View.OnClickListener {
	/** 返回上一页面 */
	private ImageButton ib_Back;

	private LinearLayout ll_Driver,ll_Driver1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driving);
		initView();
	}

	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		
		ll_Driver = (LinearLayout) findViewById(R.id.ll_Driver);
		ll_Driver.setOnClickListener(this);
		
		// Both rows share this activity as their click listener, and onClick tells them apart by
		// view id.
		ll_Driver1 = (LinearLayout) findViewById(R.id.ll_Driver1);
		ll_Driver1.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_Driver:
			startActivity(new Intent(getApplicationContext(), DriverDetailActivity.class));
			break;
		case R.id.ll_Driver1:
			startActivity(new Intent(getApplicationContext(), DriverDetailActivity.class));
			break;
		case R.id.ib_Back:
			finish();
			break;
		default:
			break;
		}
	}
}
