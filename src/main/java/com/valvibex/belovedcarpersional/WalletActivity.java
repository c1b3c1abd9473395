/*
 * Wallet screen that inflates its layout, shows a toast saying the module is still in development,
 * and calls finish() during onCreate so it closes straight away. initView still wires the back and
 * top-up buttons, and onClick routes their clicks by view id.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

//钱包
public class WalletActivity extends Activity implements
		android.view.View.OnClickListener {
	private ImageButton ib_Back;// 返回
	private Button btn_refill;// 充值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		Toast.makeText(WalletActivity.this,"此模块正在开发中，敬请期待",Toast.LENGTH_SHORT).show();

		// finish() only schedules the close; onCreate keeps running, so initView is still called.
		finish();
		initView();
	}

	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);

		btn_refill = (Button) findViewById(R.id.btn_refill);
		btn_refill.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; top-up starts RefillActivity with the application context.
		switch (v.getId()) {
		case R.id.ib_Back:// 返回
			finish();
			break;
		case R.id.btn_refill:// 充值
			startActivity(new Intent(getApplicationContext(),
					RefillActivity.class));
			break;
		default:
			break;
		}

	}
}
