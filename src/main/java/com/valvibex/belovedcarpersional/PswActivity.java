/*
 * Lets the user set a login password and, when type is 0, a pay password too; type and account
 * come from the launching intent's "bundle" extra. onClick validates the fields, then startThread
 * shows the wait dialog, disables Save and runs UpdatePsw on the shared pool. UpdatePsw calls
 * ChangePassword and, for type 0 after a result of "1", also calls ChangePayPassword. Each path
 * ends by posting a code to MyHandler. The handler closes the dialog, re-enables Save and shows
 * the outcome, taking the failure text from the reason field the worker sets before posting.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.utiles.CheckFormat;
import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.utiles.StringUtile;
import com.valvibex.belovedcarpersional.widget.WaitDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class PswActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_Back;
	private EditText et_Psw, et_RepeatPsw;
	private Button btn_Save;
	private int type;// 0:设置密码，1：设置新密码
	private TextView tv_title;
	private EditText et_payPsw, et_RepeatPayPsw;
	private String account;// 当前账户
	private ExecutorService threadPool;
	private UpdatePsw updatePsw;
	private WaitDialog wdialog;
	private MyHandler mHandler;
	private String reason;// 修改失败原因
	private LinearLayout ll_payPsw, ll_RepeatPayPsw;
	private View v_payLine1, v_payLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psw);
		getBundleData();
		initView();
	}

	private void getBundleData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				// If the bundle or the key is missing, type stays 0, so the pay password fields
				// are shown and required.
				type = bundle.getInt("type");
				account = bundle.getString("account");
				
			}
		}
	}

	private void getAccount() {
		SharedPreferences sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		account = sp.getString("account", "");
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Only 0 shows the set-password title; any other value shows the new-password title.
		tv_title.setText(type == 0 ? "设置密码" : "设置新密码");
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		btn_Save = (Button) findViewById(R.id.btn_Save);
		btn_Save.setOnClickListener(this);
		et_Psw = (EditText) findViewById(R.id.et_Psw);
		et_RepeatPsw = (EditText) findViewById(R.id.et_RepeatPsw);
		wdialog = new WaitDialog(this, R.style.WaitDialog, false);
		mHandler = new MyHandler(this);
		et_payPsw = (EditText) findViewById(R.id.et_payPsw);
		et_RepeatPayPsw = (EditText) findViewById(R.id.et_RepeatPayPsw);
		ll_payPsw = (LinearLayout) findViewById(R.id.ll_payPsw);
		ll_RepeatPayPsw = (LinearLayout) findViewById(R.id.ll_RepeatPayPsw);
		v_payLine1 = findViewById(R.id.v_payLine1);
		v_payLine = findViewById(R.id.v_payLine);
		// The pay password rows and their divider lines are made visible only for type 0; for
		// other types the layout's own visibility applies.
		if (type == 0) {
			ll_payPsw.setVisibility(View.VISIBLE);
			ll_RepeatPayPsw.setVisibility(View.VISIBLE);
			v_payLine1.setVisibility(View.VISIBLE);
			v_payLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_Back:
			finish();
			break;
		case R.id.btn_Save:
			String loginPsw = et_Psw.getText().toString();
			// The empty check must come first, because the substring calls below would throw
			// StringIndexOutOfBoundsException on an empty string. Example: "abc12" fails the
			// length check, "_abc12" fails the first-character check and "abc12_" fails the
			// last-character check.
			if (loginPsw.isEmpty()) {
				Toast.makeText(getApplicationContext(), "登陆密码不能为空", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (loginPsw.length() < 6) {
				Toast.makeText(getApplicationContext(), "登陆密码不能少于6位", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (loginPsw.substring(0, 1).equals("_")) {
				Toast.makeText(getApplicationContext(), "密码首位不能为\"_\"", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (loginPsw.substring(loginPsw.length() - 1).equals("_")) {
				Toast.makeText(getApplicationContext(), "密码末位不能为\"_\"", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (!CheckFormat.isStrOrNumOrUnderline(loginPsw)) {
				Toast.makeText(getApplicationContext(), "密码为数字、字符或下划线",
						Toast.LENGTH_SHORT).show();
				break;
			}
			String RepeatLoginPsw = et_RepeatPsw.getText().toString();
			if (!RepeatLoginPsw.equals(loginPsw)) {
				Toast.makeText(getApplicationContext(), "两次输入的登陆密码不一致",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (type == 0) {
				// The pay password is checked only for emptiness, a length of at least 6 and a
				// matching repeat, without the underscore or character-set rules applied to the
				// login password.
				String payPsw = et_payPsw.getText().toString();
				if (payPsw.isEmpty()) {
					Toast.makeText(getApplicationContext(), "支付密码不能为空",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (payPsw.length() < 6) {
					Toast.makeText(getApplicationContext(), "支付密码不能少于6位",
							Toast.LENGTH_SHORT).show();
					break;
				}
				String RepeatPayPsw = et_RepeatPayPsw.getText().toString();
				if (!RepeatPayPsw.equals(payPsw)) {
					Toast.makeText(getApplicationContext(), "两次输入的支付密码不一致",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			startThread();
			break;
		}
	}

	// 修改密码
	private class UpdatePsw implements Runnable {
		public UpdatePsw() {
		}

		@Override
		public void run() {
			String result;
			try {
				// The old password is sent as an empty string and the user type as "2"; the login
				// password goes out as typed, while the pay call below sends MD5 hashes.
				result = callWebService_update(account, "",
						et_Psw.getText().toString(), "2");
				// Type 0 sets the pay password too, once the login password is saved.
				if (type == 0 && new JSONObject(result).getString("result").equals("1")) {
					parseJson_updatePay(callWebService_updatePay(account,
							StringUtile.md5(et_Psw.getText().toString()),
							StringUtile.md5(et_payPsw.getText().toString()), "2"));
				} else {
					parseJson_update(result);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (mHandler != null) {
					// Network failures post -1; XML and JSON parse failures post -2 below.
					Message msg = mHandler.obtainMessage(-1);
					mHandler.sendMessage(msg);
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(-2);
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(-2);
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	private String callWebService_update(String account, String oldPsw,
			String newPsw, String strUserType) throws IOException,
			XmlPullParserException {
		// Each parameter is its own map holding a parameterName and parameterValue pair, and
		// NetUtile receives them in this order after the method name.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parameterName", "strAccount");
		map.put("parameterValue", account);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("parameterName", "strPassword");
		map1.put("parameterValue", oldPsw);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("parameterName", "newPwd");
		map2.put("parameterValue", newPsw);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("parameterName", "strUserType");
		map3.put("parameterValue", strUserType);
		return NetUtile.getJsonInfo("ChangePassword", map, map1, map2, map3);
	}

	// 修改密码解析
	private void parseJson_update(String result) throws JSONException {
		System.out.println(result);
		JSONObject jObject = new JSONObject(result);
		if (jObject.getString("result").equals("1")) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
			}
		} else {
			// reason is written before the message is posted so the handler's -5 toast can show
			// it.
			reason = jObject.getString("reason");
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(-5);
				mHandler.sendMessage(msg);
			}
		}
	}

	// 修改支付密码
	private String callWebService_updatePay(String account, String strPassword,
			String newPsw, String strUserType) throws IOException,
			XmlPullParserException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parameterName", "strAccount");
		map.put("parameterValue", account);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("parameterName", "strPassword");
		map1.put("parameterValue", strPassword);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("parameterName", "newPwd");
		map2.put("parameterValue", newPsw);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("parameterName", "strUserType");
		map3.put("parameterValue", strUserType);
		return NetUtile
				.getJsonInfo("ChangePayPassword", map, map1, map2, map3);
	}

	// 修改支付密码解析
	private void parseJson_updatePay(String result) throws JSONException {
		System.out.println(result);
		JSONObject jObject = new JSONObject(result);
		if (jObject.getString("result").equals("1")) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
			}
		} else {
			reason = jObject.getString("reason");
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(-5);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Disabling Save keeps a second tap from submitting again until the handler re-enables it on
	 * any reply. The single UpdatePsw instance is reused, and it reads the fields when it runs,
	 * not when Save was tapped.
	 */
	private void startThread() {
		wdialog.show();
		btn_Save.setEnabled(false);
		if (threadPool == null) {
			threadPool = MyApplication.getInstancePool();
		}
		if (updatePsw == null) {
			updatePsw = new UpdatePsw();
		}
		threadPool.execute(updatePsw);
	}

	private static class MyHandler extends Handler {
		/**
		 * Held weakly so pending messages do not keep a closed activity alive; a null referent
		 * drops the message.
		 */
		WeakReference<PswActivity> wActivity;

		public MyHandler(PswActivity activity) {
			wActivity = new WeakReference<PswActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PswActivity activity = wActivity.get();
			if (activity == null) {
				return;
			}
			Context context = activity.getApplicationContext();
			// These run before the switch, so every code ends the wait state; -1 and -2 have no
			// case and show no message.
			activity.wdialog.dismiss();
			activity.btn_Save.setEnabled(true);
			switch (msg.what) {
			case 3:
				Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
				// On success the login screen is started, but this activity does not call finish.
				activity.startActivity(new Intent(context, LoginActivity.class));
				break;
			case -5:
				Toast.makeText(context, "保存失败，原因：" + activity.reason,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
