/*
 * Static bill detail screen: inflates its layout, whose title bar the base class wires up, then
 * sets the title.
 */
package com.valvibex.belovedcarpersional;

import android.os.Bundle;

/**
 * 账单详情
 */
public class BillDetailActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail);
		setTitleText("账单详情");
	}
}
