/*
 * Payment method screen: a ListView backed by CashierAdapter over a list of maps, filled once in
 * onCreate with an amount entry followed by Alipay, WeChat Pay and UnionPay rows. The back button
 * closes the screen.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvibex.belovedcarpersional.adapter.CashierAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashierActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView ib_Back;
	private ListView lv_payMethod;
	private List<Map<String, Object>> list;
	private CashierAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier);
		initView();
		initList();
	}
	private void initView() {
		lv_payMethod =(ListView) findViewById(R.id.lv_payMethod);
		lv_payMethod.setOnItemClickListener(this);
		
		ib_Back =(ImageView) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		
		// The adapter is given this list while it is still empty; initList fills the same list
		// afterwards, which is why it calls notifyDataSetChanged.
		list = new ArrayList<Map<String,Object>>();
		adapter = new CashierAdapter(CashierActivity.this, list);
		lv_payMethod.setAdapter(adapter);
	}
	private void initList() {
		Map<String, Object> map0 =new HashMap<String, Object>();
		// Entry 0 holds only a "money" value (55) with no image, title or content, unlike entries
		// 1 to 3. The order of the add calls sets the row positions 0 to 3.
		map0.put("money", 55);
		Map<String, Object> map1 =new HashMap<String, Object>();
		map1.put("image",R.drawable.alipay_64);
		map1.put("title","支付宝");
		map1.put("content", "推荐支付宝用户使用");
		Map<String, Object> map2 =new HashMap<String, Object>();
		map2.put("image",R.drawable.icon64_appwx_logo);
		map2.put("title","微信支付");
		map2.put("content", "微信安全支付");
		Map<String, Object> map3 =new HashMap<String, Object>();
		map3.put("image",R.drawable.logo_chinaunonpay);
		map3.put("title","银联支付");
		map3.put("content", "银联安全支付");
		list.add(map0);
		list.add(map1);
		list.add(map2);
		list.add(map3);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_Back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		default:
			break;
		}
	}

}
