/*
 * Picks a plate prefix in two taps on one grid. The first tap stores a province abbreviation and
 * swaps the grid's items for letters. The second tap appends the tapped letter and returns the
 * pair as "address" with RESULT_OK. The province field tells which stage is active.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择车牌号前缀：先选省份简称，再选字母，返回"address"，如"川A"
 */
public class SelectCarNumPrdfix extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * This order only sets the grid order; the chosen value is read back through the adapter, not
	 * from this array.
	 */
	private static final String[] PROVINCES = { "京", "津", "沪", "渝", "冀", "晋", "蒙", "辽", "吉", "黑",
			"苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "川", "贵", "云", "藏", "陕",
			"甘", "青", "宁", "新" };
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L",
			"M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private TextView tv_title;
	private GridView gridview;
	private ArrayAdapter<String> adapter;
	/**
	 * Null during the first stage. Once set it is never reset, so every later tap finishes the
	 * screen.
	 */
	private String province;  // 已选的省份简称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_num_prdfix);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择省份简称");
		findViewById(R.id.ib_Back).setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList(PROVINCES)));
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (province == null) {
			// 再选字母
			province = adapter.getItem(position);
			tv_title.setText("选择字母");
			adapter.clear();
			adapter.addAll(LETTERS);
			adapter.notifyDataSetChanged();
		} else {
			Intent data = new Intent();
			// For example, 京 followed by B gives "京B".
			data.putExtra("address", province + adapter.getItem(position));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener. Finishing without setResult returns
		// RESULT_CANCELED and no data.
		finish();
	}
}
