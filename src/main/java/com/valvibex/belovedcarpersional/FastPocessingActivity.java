/*
 * Shows a toast saying the module is under development and closes itself right away; the back
 * button also closes it.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class FastPocessingActivity extends Activity implements View.OnClickListener{
	/** 返回上一页面 */
	private ImageButton ib_Back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_pocessing);
		Toast.makeText(FastPocessingActivity.this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
		// finish() only asks for the activity to close, so onCreate keeps going and initView still
		// runs. The activity is torn down after onCreate returns.
		FastPocessingActivity.this.finish();
		initView();
	}
	
	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_Back:
			finish();
			break;
		default:
			break;
		}
	}
}
