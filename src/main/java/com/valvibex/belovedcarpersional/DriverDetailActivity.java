/*
 * Static driver detail screen: inflates its layout, whose title bar the base class wires up, then
 * sets the title.
 */
package com.valvibex.belovedcarpersional;

import android.os.Bundle;

/**
 * 代驾详情
 */
public class DriverDetailActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_detail);
		setTitleText("代驾详情");
	}
}
