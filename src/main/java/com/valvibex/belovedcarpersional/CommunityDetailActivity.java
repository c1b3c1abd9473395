/*
 * Static community detail screen: inflates its layout and sets the title, and the base class wires
 * the back button.
 */
package com.valvibex.belovedcarpersional;

import android.os.Bundle;

/**
 * 社区详情，静态页面。只有返回按钮。
 */
public class CommunityDetailActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_detail);
		setTitleText("社区详情");
	}
}
