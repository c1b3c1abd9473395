package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 社区详情，静态页面。只有返回按钮。
 */
public class CommunityDetailActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_detail);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("社区详情");
		findViewById(R.id.ib_Back).setOnClickListener(this);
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
