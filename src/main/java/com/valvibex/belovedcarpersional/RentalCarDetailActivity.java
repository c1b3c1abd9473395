/*
 * Static rental car detail screen: inflates its layout, whose title bar the base class wires up,
 * then sets the title.
 */
package com.valvibex.belovedcarpersional;

import android.os.Bundle;

/**
 * 租车详情
 */
public class RentalCarDetailActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_car_detail);
		setTitleText("车辆详情");
	}
}
