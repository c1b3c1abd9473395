/*
 * Lease and designated-driving menu. On creation it shows a toast and requests its own close, then
 * wires click listeners. Each lease control, whether tile or row, opens RentalCarActivity. Each
 * driving control opens DrivingActivity, and the back button closes the screen.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.widget.TileImageView;

/**
 * 租赁点，代驾主页面。
 */
public class LeaseActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_Back;
	private LinearLayout ll_chooseCar;
	private LinearLayout ll_driving;

	private TileImageView tiv_lease;
	private TileImageView tiv_driving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lease);
		Toast.makeText(LeaseActivity.this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();

		// finish does not stop onCreate, so initView still runs and sets the listeners.
		finish();
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);

		ll_chooseCar = (LinearLayout) findViewById(R.id.ll_chooseCar);
		ll_chooseCar.setOnClickListener(this);
		ll_driving = (LinearLayout) findViewById(R.id.ll_driving);
		ll_driving.setOnClickListener(this);

		tiv_lease = (TileImageView) findViewById(R.id.tiv_lease);
		tiv_lease.setOnClickListener(this);
		tiv_driving = (TileImageView) findViewById(R.id.tiv_driving);
		tiv_driving.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A tile and a row for the same option lead to the same activity; any id not listed here
		// is ignored.
		switch (v.getId()) {
		case R.id.tiv_lease:
			startActivity(new Intent(getApplicationContext(), RentalCarActivity.class));

			break;
		case R.id.tiv_driving:
			startActivity(new Intent(getApplicationContext(), DrivingActivity.class));
			break;
		case R.id.ll_chooseCar:
			startActivity(new Intent(getApplicationContext(), RentalCarActivity.class));
			break;
		case R.id.ll_driving:
			startActivity(new Intent(getApplicationContext(), DrivingActivity.class));
			break;
		case R.id.ib_Back:
			finish();
			break;
		}

	}

}
