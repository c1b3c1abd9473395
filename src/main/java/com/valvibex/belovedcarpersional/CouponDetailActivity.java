/*
 * Static coupon detail screen: inflates its layout, whose title bar the base class wires up, then
 * sets the title.
 */
package com.valvibex.belovedcarpersional;

import android.os.Bundle;

/**
 * 优惠券详情
 */
public class CouponDetailActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);
		setTitleText("优惠券详情");
	}
}
