/*
 * Screen with a Refill button that opens CashierActivity and a back button that finishes it; the
 * activity itself is the click listener and dispatches on the view id.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class RefillActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_Back;
	private Button btn_Refill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refill);
		initView();
	}

	private void initView() {
		btn_Refill = (Button) findViewById(R.id.btn_Refill);
		btn_Refill.setOnClickListener(this);
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Refill:
			// Started from the application context with no extras or flags.
			startActivity(new Intent(getApplicationContext(),
					CashierActivity.class));
			break;
		case R.id.ib_Back:
			finish();
			break;
		}
	}
}
