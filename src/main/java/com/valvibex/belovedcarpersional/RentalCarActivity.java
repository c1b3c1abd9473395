/*
 * Shows a list of rental cars built from two hardcoded entries and sends taps to other screens.
 * initView fills the list once from onCreate. The back button finishes the activity, the filter
 * text opens ScreenActivity, and any row opens RentalCarDetailActivity.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.adapter.RentalCarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 智能租车
 *
 */
public class RentalCarActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton ib_Back;
	private ListView iv_rentalInfo;
	private RentalCarAdapter adapter;
	/**
	 * Backing rows for RentalCarAdapter. Each row is a map whose string keys (image, brand,
	 * length, gearType, peopleNum, address, distance) must match what the adapter reads, and image
	 * holds a drawable resource id.
	 */
	private ArrayList<Map<String, Object>> list;
	private TextView tv_screen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_car);
		initView();
	}

	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		
		iv_rentalInfo = (ListView) findViewById(R.id.iv_rentalInfo);
		iv_rentalInfo.setOnItemClickListener(this);//item的点击事件
		list = new ArrayList<Map<String, Object>>();
				//数据
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("image", R.drawable.car_01);
		map.put("brand", "宝骏·730");
		map.put("length", "三厢");
		map.put("gearType", "手动");
		map.put("peopleNum", "乘坐5人");
		map.put("address", "尚庐酒楼聚荟街373号");
		map.put("distance", "1.6km");
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("image", R.drawable.car_02);
		map1.put("brand", "现代·全新胜达");
		map1.put("length", "三厢");
		map1.put("gearType", "自动");
		map1.put("peopleNum", "乘坐5人");
		map1.put("address", "双流客运中心广都大道188号");
		map1.put("distance", "9.2km");
		
		// Insertion order is display order, so the first map becomes position 0.
		list.add(map);
		list.add(map1);
		adapter = new RentalCarAdapter(this, list);
		//设置适配器
		iv_rentalInfo.setAdapter(adapter);
		tv_screen = (TextView) findViewById(R.id.tv_screen);
		tv_screen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_screen:
			startActivity(new Intent(getApplicationContext(), ScreenActivity.class));
			break;
		case R.id.ib_Back:
			finish();
			break;
		default:
			break;
		}
	}

	//item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position and id are ignored and no extras are sent, so every row opens the same detail
		// screen.
		startActivity(new Intent(getApplicationContext(), RentalCarDetailActivity.class));
	}
}
