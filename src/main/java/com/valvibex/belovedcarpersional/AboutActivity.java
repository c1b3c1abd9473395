/*
 * Shows the about screen, whose title text is the app name followed by " V" and the string
 * returned by VersionUtils.getCurrentVersion.
 */
package com.valvibex.belovedcarpersional;

import android.os.Bundle;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.utiles.VersionUtils;

/**
 * 关于：应用名称与当前版本
 */
public class AboutActivity extends MyBaseActivity {

	private TextView txt_wb_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		setTitleText("关于");
		txt_wb_title = (TextView) findViewById(R.id.txt_wb_title);
		// With app_name "Foo" and version "1.2" this reads "Foo V1.2". context is the activity
		// itself, set by the base onCreate before initView runs.
		txt_wb_title.setText(getString(R.string.app_name) + " V"
				+ VersionUtils.getCurrentVersion(context));
	}
}
