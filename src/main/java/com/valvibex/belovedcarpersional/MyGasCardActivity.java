/*
 * Shows two hard-coded gas cards and routes taps: the back button closes the screen, the add text
 * opens the add-card screen and any row opens the gasoline screen. onCreate posts an
 * in-development notice and calls finish, which only schedules the close, so initView still runs.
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
import android.widget.Toast;

import com.valvibex.belovedcarpersional.adapter.MyGasCardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyGasCardActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton ib_Back;
	private ListView lv_myGasCard;
	private MyGasCardAdapter adapter;
	private TextView tv_addGasCard;
	private ArrayList<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gas_card);
		Toast.makeText(MyGasCardActivity.this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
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
		lv_myGasCard = (ListView) findViewById(R.id.lv_myGasCard);
		lv_myGasCard.setOnItemClickListener(this);
		
		tv_addGasCard = (TextView) findViewById(R.id.tv_addGasCard);
		tv_addGasCard.setOnClickListener(this);
		
		// Each row map holds a background drawable, a logo drawable, the issuer name and a masked
		// card number.
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bg", R.drawable.shape_gascard);
		map.put("image", R.drawable.logo_china_oil1);
		map.put("company", "中国石油加油卡");
		map.put("cardNo", "**** **** **** 8856");
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("bg", R.drawable.shape_gascard1);
		map1.put("image", R.drawable.logo_sinopec);
		map1.put("company", "中国石化加油卡");
		map1.put("cardNo", "**** **** **** 4752");
		
		list.add(map);
		list.add(map1);
		
		adapter = new MyGasCardAdapter(this, list);
		lv_myGasCard.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The back button and the add text share this listener, so the view id picks the action.
		switch (v.getId()) {
		// 返回按钮事件监听
		case R.id.ib_Back:
			finish();
			break;
		// 添加加油卡
		case R.id.tv_addGasCard:
			startActivity(new Intent(getApplicationContext(), AddGasCardActivity.class));
			break;
		}
	}

	// ListView事件监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row opens the same screen without passing which card was tapped.
		startActivity(new Intent(getApplicationContext(), GasolineActivity.class));
	}
}
