/*
 * Lets a logged-in user change the login password. onCreate loads the saved account from the
 * "userInfo" preferences and then sets up the inputs. A submit that passes the checks shows the
 * wait dialog, disables the button and runs UpdatePsw on the shared pool. UpdatePsw MD5-hashes
 * both passwords, calls the ChangePassword service and parses the JSON reply. Every outcome comes
 * back to the UI thread as a message code through MyHandler, which either shows the error or
 * clears the stored login and returns to HomeActivity. The field reason is written on the worker
 * thread and read later by the handler.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * @Description:修改登录密码
 * @File:ModifyLoginPswActivity.java
 * 
 */
public class ModifyLoginPswActivity extends Activity implements
		View.OnClickListener {
	//返回
	private ImageButton ib_Back;
	//忘记密码
	private TextView tv_findPsw;
	//旧密码、新密码、再次输入新密码
	private EditText et_OldPsw, et_NewPsw, et_SurePsw;
	//提交按钮
	private Button btn_Sure;
	//线程池，自定义进度条
	private ExecutorService threadPool;
	/**
	 * Shown by startThread and dismissed by MyHandler for every message code, so each task run
	 * must end with exactly one message.
	 */
	private WaitDialog wdialog;
	//自定义线程
	private UpdatePsw updatePsw;
	//帐号,错误信息提示
	private String account,reason;
	//连接服务器失败、解析失败、修改成功
	private static final int C_ERROR = -1, P_ERROR = -2, UPDATE_SUCCESS = 3;
	//修改失败
	private static final int UPDATE_FAIL = -5;
	//用自定义静态类，防止内存泄漏
	private MyHandler mHandler;

	/**
	 * getAccount runs before initView so that account is loaded before any submit can start
	 * UpdatePsw.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		getAccount();
		initView();
	}

	/**
	*@Description初始化控件
	*@Methods:initView
	*/
	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		tv_findPsw = (TextView) findViewById(R.id.tv_findPsw);
		tv_findPsw.setOnClickListener(this);
		// The second argument true makes the size 13 dip; this one span is applied to all three
		// hint strings.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		et_OldPsw = (EditText) findViewById(R.id.et_OldPsw);
		SpannableString ss = new SpannableString("请输入旧密码");
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_OldPsw.setHint(ss);
		et_NewPsw = (EditText) findViewById(R.id.et_NewPsw);
		 ss = new SpannableString("请输入新密码");
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_NewPsw.setHint(ss);
		et_SurePsw = (EditText) findViewById(R.id.et_SurePsw);
		 ss = new SpannableString("请再次输入新密码");
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_SurePsw.setHint(ss);
		btn_Sure = (Button) findViewById(R.id.btn_Sure);
		btn_Sure.setOnClickListener(this);
		// The handler is built on the main thread, so handleMessage runs there even though
		// messages are sent from pool threads.
		mHandler = new MyHandler(this);
		wdialog = new WaitDialog(this, R.style.WaitDialog, false);
	}

	/**
	*@Description获取之前的登录帐号
	*@Methods:getAccount
	*/
	private void getAccount() {
		SharedPreferences sp = getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		// Falls back to an empty string when no account is saved; the value is sent unchanged as
		// strAccount.
		account = sp.getString("account", "");
	}

	/**
	*@Description调用"修改密码"接口
	*@param account 账号
	*@param oldPsw 旧密码
	*@param newPsw 新密码
	*@param strUserType 用户类型
	*@Methods:callWebService
	*/
	private String callWebService(String account, String oldPsw, String newPsw,
			String strUserType) throws IOException, XmlPullParserException {
		// Each service parameter is a two-entry map of parameterName and parameterValue, passed to
		// NetUtile.getJsonInfo after the method name; the reply text is returned for parseJson.
		Map<String, Object> AccountMap = new HashMap<String, Object>();
		AccountMap.put("parameterName", "strAccount");
		AccountMap.put("parameterValue", account);
		Map<String, Object> oldPswMap = new HashMap<String, Object>();
		oldPswMap.put("parameterName", "strPassword");
		oldPswMap.put("parameterValue", oldPsw);
		Map<String, Object> newPswMap = new HashMap<String, Object>();
		newPswMap.put("parameterName", "newPwd");
		newPswMap.put("parameterValue", newPsw);
		Map<String, Object> userTypeMap = new HashMap<String, Object>();
		userTypeMap.put("parameterName", "strUserType");
		userTypeMap.put("parameterValue", strUserType);
		return NetUtile.getJsonInfo("ChangePassword", AccountMap, oldPswMap,
				newPswMap, userTypeMap);
	}

	/**
	*@Description解析返回结果
	*@param json
	*@Methods:parseJson
	*/
	private void parseJson(String json) throws JSONException {
		System.out.println(json);
		JSONObject jObject = new JSONObject(json);
		// Only a "result" of "1" counts as success. Any other value takes the failure branch,
		// which needs a "reason" key; without it getString throws JSONException and the worker
		// reports P_ERROR.
		if (jObject.getString("result").equals("1")) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(UPDATE_SUCCESS);
				mHandler.sendMessage(msg);
			}
		} else {
			// reason is stored before the message is sent, so the handler can read it when it
			// shows the toast.
			reason = jObject.getString("reason");
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(UPDATE_FAIL);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_findPsw:
			Intent intent = new Intent(getApplicationContext(),
					RegisterActivity.class);
			// The int is nested in a Bundle under the key "bundle" rather than put directly into
			// the intent extras.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.btn_Sure:
			// The checks run in order and stop at the first failure with one toast; for example an
			// old password "12345" (5 chars) stops at the length rule, and the new password is
			// never examined.
			if (et_OldPsw.getText().length() == 0) {
				Toast.makeText(getApplicationContext(), "旧密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (et_OldPsw.getText().length() < 6) {
				Toast.makeText(getApplicationContext(), "旧密码不能少于6位",
						Toast.LENGTH_SHORT).show();
			} else if (et_NewPsw.getText().length() == 0) {
				Toast.makeText(getApplicationContext(), "新密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (et_NewPsw.getText().length() < 6) {
				Toast.makeText(getApplicationContext(), "新密码不能少于6位",
						Toast.LENGTH_SHORT).show();
			} else if (et_SurePsw.getText().toString()
					.equals(et_OldPsw.getText().toString())) {
				// This compares the confirmation field, not the new-password field, with the old
				// password, and it runs before the check that the confirmation matches the new
				// password.
				Toast.makeText(getApplicationContext(), "新旧密码不能相同",
						Toast.LENGTH_SHORT).show();
			} else if (!et_NewPsw.getText().toString()
					.equals(et_SurePsw.getText().toString())) {
				Toast.makeText(getApplicationContext(), "两次输入的新密码不一致",
						Toast.LENGTH_SHORT).show();
			} else {
				// This is the only path that starts the network task.
				startThread();
			}
			break;
		case R.id.ib_Back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	*@Description启动线程池
	*@Methods:startThread
	*/
	private void startThread() {
		// The dialog is shown and the button disabled before the task is queued, so another tap
		// cannot submit again until MyHandler re-enables the button.
		wdialog.show();
		btn_Sure.setEnabled(false);
		// The pool is fetched from MyApplication on first use and cached; the same UpdatePsw
		// instance is reused for every submit.
		if (threadPool == null)
			threadPool = MyApplication.getInstancePool();
		if (updatePsw == null)
			updatePsw = new UpdatePsw();
		threadPool.execute(updatePsw);
	}

	/**
	 * @Description:连接服务器
	 * 
	 */
	private class UpdatePsw implements Runnable {
		public UpdatePsw() {

		}

		@Override
		public void run() {
			try {
				// Runs on a pool thread and reads the EditText contents when the task runs. Both
				// passwords are MD5-hashed by StringUtile.md5, and "2" is sent as strUserType.
				parseJson(callWebService(
						account,
						StringUtile.md5(et_OldPsw.getText().toString()),
						StringUtile.md5(et_NewPsw.getText().toString()), "2"));
			} catch (IOException e) {
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(C_ERROR);
					mHandler.sendMessage(msg);
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(P_ERROR);
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(P_ERROR);
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	private static class MyHandler extends Handler {
		/**
		 * Being a weak reference, it lets the activity be collected while messages are still
		 * pending.
		 */
		WeakReference<ModifyLoginPswActivity> wActivity;

		public MyHandler(ModifyLoginPswActivity activity) {
			wActivity = new WeakReference<ModifyLoginPswActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ModifyLoginPswActivity activity = wActivity.get();
			// 界面已被回收时不再处理
			if (activity == null) {
				return;
			}
			Context context = activity.getApplicationContext();
			// The dialog is dismissed and the button re-enabled for every code before the switch,
			// whether the change worked or failed.
			activity.wdialog.dismiss();
			activity.btn_Sure.setEnabled(true);
			switch (msg.what) {
			case C_ERROR:
				// reason holds text only from an earlier failed reply, if there was one.
				Toast.makeText(context, "服务器连接失败，请检查网络连接" + activity.reason,
						Toast.LENGTH_SHORT).show();
				break;
				
			case P_ERROR:
				Toast.makeText(context, "数据解析失败，请重试" + activity.reason,
						Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_SUCCESS:
				Toast.makeText(context, "修改成功,请重新登录",
						Toast.LENGTH_SHORT).show();
				SharedPreferences sp = activity.getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Clears every key in "userInfo", not just the account; commit writes
				// synchronously before HomeActivity starts.
				editor.clear();
				editor.commit();
				Intent intent_home=new Intent(activity,HomeActivity.class);
				// HomeActivity is started with the extra "flage" set to true.
				intent_home.putExtra("flage", true);
				activity.startActivity(intent_home);
				activity.finish();
				break;
			case UPDATE_FAIL:
				Toast.makeText(context, "修改失败，原因：" + activity.reason,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

}
