/*
 * Builds a three-level province, city and district picker from three string arrays. City and
 * district entries are stored as "parent child" and filtered by the selected parent. Choosing a
 * province refills the cities and choosing a city refills the districts, both through showChoices.
 * On start, the incoming address pre-selects each level in turn. Confirming joins the three
 * selections with spaces and, for type 1 only, requires and appends a detail line.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * 选择城市（对话框）
 * 
 * 传入"address"（默认省份，或修改前的地址）和"activityType"（0 添加车辆，1 地址管理，2 年检预约），
 * 返回"address"："省 市 区"，地址管理为"省 市 区 详细地址"
 */
public class SelectCitiesDialogActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private Spinner spProvince, spCity, spArea;  // 省份，城市，区县
	private EditText et_detailAddre;  // 详细地址
	private Button btn_confirm;
	private ArrayAdapter<String> mCityAdapter, mAreaAdapter;
	private String[] cities, areas;  // "省 市"，"市 区"
	/**
	 * Starts empty, so select finds nothing to match when no address was passed.
	 */
	private String[] address = new String[0];  // 传入的地址
	private int activityType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_citys_dialog);
		initView();
		initData();
	}

	private void initView() {
		spProvince = (Spinner) findViewById(R.id.spProvince);
		spCity = (Spinner) findViewById(R.id.spCity);
		spArea = (Spinner) findViewById(R.id.spArea);
		et_detailAddre = (EditText) findViewById(R.id.et_detailAddre);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		// The city and district adapters start empty and are filled by fill as parents are chosen.
		mCityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		mAreaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		spProvince.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.spinner_province)));
		spCity.setAdapter(mCityAdapter);
		spArea.setAdapter(mAreaAdapter);
		spProvince.setOnItemSelectedListener(this);
		// spArea has no listener because the district level has nothing below it.
		spCity.setOnItemSelectedListener(this);
	}

	private void initData() {
		cities = getResources().getStringArray(R.array.spinner_city);
		areas = getResources().getStringArray(R.array.spinner_area);
		Intent intent = getIntent();
		activityType = intent.getIntExtra("activityType", 0);
		if (intent.getStringExtra("address") != null) {
			// The limit of 4 keeps the spaces inside the detail part: "A B C D E" splits into A,
			// B, C and "D E".
			address = intent.getStringExtra("address").split(" ", 4);
		}
		// 只有地址管理填写详细地址
		if (activityType == 1) {
			// Fewer than four parts means there is no detail to pre-fill.
			if (address.length > 3) {
				et_detailAddre.setText(address[3]);
			}
		} else {
			et_detailAddre.setVisibility(View.GONE);
		}
		// Pre-selects the province, then showChoices cascades the city and district from the same
		// address.
		select(spProvince, 0);
		showChoices(spProvince);
	}

	/**
	 * 选中传入地址的第index段
	 */
	private void select(Spinner spinner, int index) {
		// An index beyond the address parts leaves the spinner as it is. With several equal items
		// the last match wins, and no match leaves the selection unchanged.
		if (address.length > index) {
			for (int i = 0; i < spinner.getCount(); i++) {
				if (spinner.getItemAtPosition(i).equals(address[index])) {
					spinner.setSelection(i);
				}
			}
		}
	}

	/**
	 * 列出所选省份的城市，或所选城市的区县
	 */
	private void showChoices(Spinner parent) {
		if (parent == spProvince) {
			// The cities are refilled before the incoming city is matched against them.
			fill(mCityAdapter, cities, spProvince.getSelectedItem());
			select(spCity, 1);
			// Cascades so that the district list follows the city just selected.
			showChoices(spCity);
		} else if (parent == spCity) {
			fill(mAreaAdapter, areas, spCity.getSelectedItem());
			select(spArea, 2);
		}
	}

	/**
	 * parent is the selected item of the level above. When it is null the prefix becomes "null ",
	 * nothing matches and the adapter is left empty.
	 */
	private void fill(ArrayAdapter<String> adapter, String[] items, Object parent) {
		adapter.clear();
		for (String item : items) {
			if (item.startsWith(parent + " ")) {
				// Keeps what follows the first space, so with parent "P" the entry "P Q" adds "Q".
				adapter.add(item.substring(item.indexOf(" ") + 1));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selection changes, whether made by the user or by select, arrive here and rerun the
		// cascade below that level.
		showChoices((Spinner) parent);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Joins the three current selections with single spaces, as in "P C D". A spinner with
			// no selection contributes "null".
			String result = spProvince.getSelectedItem() + " " + spCity.getSelectedItem() + " "
					+ spArea.getSelectedItem();
			if (activityType == 1) {
				String detail = et_detailAddre.getText().toString().trim();
				// An empty or all-blank detail keeps the dialog open, shows a toast and sets no
				// result.
				if (detail.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入详细地址", Toast.LENGTH_SHORT).show();
					return;
				}
				result = result + " " + detail;
			}
			Intent data = new Intent();
			data.putExtra("address", result);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
