/*
 * Shows two hard-coded coupons in a list and opens the coupon detail screen when one is tapped.
 * onCreate shows an in-development notice and calls finish, which only schedules the close, so
 * initView still builds the list.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.adapter.MyCouponAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCouponActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton ib_Back;
	private ListView lv_coupon;
	private MyCouponAdapter adapter;
	private ArrayList<Map<String, Object>> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		Toast.makeText(MyCouponActivity.this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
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
		// 列表项
		lv_coupon = (ListView) findViewById(R.id.lv_coupon);
		lv_coupon.setOnItemClickListener(this);
		
		// Each row map holds a title, a validity text and a drawable resource id under the coupon
		// key.
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "免费洗车券");
		map.put("time", "使用期限：2016.1.6-2016.1.13");
		map.put("coupon", R.drawable.coupon_1);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "保养5折优惠券");
		map1.put("time", "使用期限：2015.12.6-2015.12.31");
		map1.put("coupon", R.drawable.coupon_2);
		
		list.add(map);
		list.add(map1);
		
		adapter = new MyCouponAdapter(this, list);
		lv_coupon.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The view id picks the action; only the back button is handled here.
		switch (v.getId()) {
		// 返回按钮事件监听
		case R.id.ib_Back:
			finish();
			break;
		}
	}

	// ListView事件监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The same detail screen opens for every row, and no row data is passed to it.
		startActivity(new Intent(getApplicationContext(), CouponDetailActivity.class));
	}
}
