/*
 * Screen for adding or changing a car; it inflates its layout and sets the inherited title bar
 * text to the add-car title.
 */
package com.valvibex.belovedcarpersional;

import android.os.Bundle;

/**
 * @ClassName: MyCarDetailInfoActivity
 * @Description:我的车辆---添加，修改界面
 */
public class MyCarDetailInfoActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_detail_info);
		initView();
	}

	/**
	 * @Description: 设置标题栏的属性
	 */
	private void initView() {
		setTitleText("添加车辆");
	}
	
}
