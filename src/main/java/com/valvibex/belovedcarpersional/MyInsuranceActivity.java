/*
 * Insurance screen that shows an in-development notice and calls finish; because finish only
 * schedules the close, initView still wires the back button, which closes the screen too.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class MyInsuranceActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_Back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_insurance);
		Toast.makeText(MyInsuranceActivity.this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
		finish();
		initView();
	}

	/**
	 * @Description: 初始化界面
	 */
	private void initView() {
		// 获取返回按钮
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮事件监听
		case R.id.ib_Back:
			finish();
			break;
		}
	}
}
