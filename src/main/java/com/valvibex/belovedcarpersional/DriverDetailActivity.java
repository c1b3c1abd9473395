package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * 代驾详情
 */
public class DriverDetailActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_Back;// 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_detail);
		initView();
	}

	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_Back:
				finish();
				break;
			default:
				break;
		}
	}
}
