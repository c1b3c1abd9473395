/*
 * Changes the pay password in two steps shown on a ViewFlipper. First the user requests an SMS
 * code: GetVerifyCodeInfo calls GetValidateCode with the account as the phone and stores the
 * reply's "code" in verifyCode. btn_Next compares the typed code with verifyCode locally before
 * flipping to the second page. There the new password is checked, and UpdatePsw sends the account,
 * the stored "psw" value and the MD5 of the new password to ChangePayPassword. Both tasks run on
 * the shared pool and report through MyHandler, which sets RESULT_OK and finishes on success.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.entity.Constant;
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
 * @Description:修改支付密码
 * @File:ModifyPayPswActivity.java
 * 
 */
public class ModifyPayPswActivity extends Activity implements View.OnClickListener {
	// 返回
	private ImageButton ib_Back;
	// 用来显示帐号
	private TextView et_Account;
	// 验证码输入
	private EditText et_verify_code;
	// 第一步：下一步；第二步：完成
	private Button btn_Next, btn_Finish;
	// 重发验证码
	private TextView tv_verify_code;
	// 用ViewFlipper控制第一步与第二步动画切换
	private ViewFlipper vf_PayPsw;
	// 第二步，支付密码、重新输入支付密码
	private EditText et_PayPsw, et_SurePsw;
	// "获取验证码"、“更新密码”的结果处理，与解析过程中可能出现的异常
	private static final int UPDATE_SUCCESS = 3, GET_CODE_SUCCESS = 1, C_ERROR = -1,
			P_ERROR = -2, UPDATE_FAIL=-5;
	// 此界面用handler，需要防止内存泄漏
	private MyHandler mHandler;
	//信息展示，帐号，原密码,错误信息
	private String account,psw,reason;
	//短信验证码
	private String verifyCode;
	//自定义进度条，线程池
	private WaitDialog wdialog;
	/**
	 * Fetched from MyApplication the first time startThread runs and cached afterwards.
	 */
	private ExecutorService threadPool;
	/**
	 * Each Runnable is created once and submitted again on every later request.
	 */
	private GetVerifyCodeInfo getCode;
	private UpdatePsw updatePsw;
	//定时器
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pay_psw);
		// getAccount must come first, because initView masks account when it builds the display
		// text.
		getAccount();
		initView();
	}

	/**
	 *@Description初始化控件
	 *@Methods:initView
	 */
	private void initView() {
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		SpannableString ss;
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		et_Account = (TextView) findViewById(R.id.et_Account);
		// Accounts shorter than 7 chars are shown as they are. Otherwise the text at indices 3 to
		// 6 is replaced by "****" wherever it occurs, because replace works on every match. For
		// example "13812345678" becomes "138****5678".
		et_Account.setText(account.length() < 7 ? account : account.replace(account.substring(3, 7), "****"));
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		ss = new SpannableString("请输入短信验证码");
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_verify_code.setHint(ss);
		btn_Next = (Button) findViewById(R.id.btn_Next);
		btn_Next.setOnClickListener(this);
		vf_PayPsw = (ViewFlipper) findViewById(R.id.vf_PayPsw);
		et_PayPsw = (EditText) findViewById(R.id.et_PayPsw);
		ss = new SpannableString("请输入新支付密码");
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_PayPsw.setHint(ss);
		et_SurePsw = (EditText) findViewById(R.id.et_SurePsw);
		ss = new SpannableString("请再次输入新支付密码");
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_SurePsw.setHint(ss);
		tv_verify_code = (TextView) findViewById(R.id.tv_verify_code);
		tv_verify_code.setOnClickListener(this);
		btn_Finish = (Button) findViewById(R.id.btn_Finish);
		btn_Finish.setOnClickListener(this);
		wdialog=new WaitDialog(this, R.style.WaitDialog, false);
		mHandler=new MyHandler(this);
		if(timer==null){
			// The tick interval (3000 ms) is longer than the duration (1000 ms), so the work
			// happens in onFinish. Each finish updates the label and restarts the timer.
			timer=new CountDownTimer(1000l, 3000l) {
				// 每秒重新计时一次，约60秒后结束
				int i = 59;

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// i counts from 59 down to 0, one restart per roughly one-second run, so the
					// label shows 59 down to 0. When i drops below 0, the timer stops, i resets to
					// 59 for the next request and the resend text is enabled again.
					if (i >= 0) {
						tv_verify_code.setText("重发（" + i + "秒）");
						i--;
						start();
					} else {
						cancel();
						i = 59;
						tv_verify_code.setEnabled(true);
					}
				}
			};
		}
	}

	/**
	*@Description获取登录后的帐号信息
	*@Methods:getAccount
	*/
	private void getAccount() {
		SharedPreferences sp = getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		// psw is read as stored and later sent as strPassword without further hashing.
		account = sp.getString("account", "");
		psw = sp.getString("psw", "");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Next:
			// If no code has been fetched yet, verifyCode is null and equals returns false, so
			// even empty input is rejected.
			if (!et_verify_code.getText().toString().equals(verifyCode)) {
				Toast.makeText(getApplicationContext(), "验证码输入错误",
						Toast.LENGTH_SHORT).show();
			} else {
				// Fade animations are set before showNext, so the switch to the second page fades.
				vf_PayPsw.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.in_alpha));
				vf_PayPsw.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.out_alpha));
				vf_PayPsw.showNext();
			}
			break;

		case R.id.tv_verify_code:
			// The label shows 60 at once while the timer continues from 59. The text stays
			// disabled until the countdown ends, which spaces out code requests.
			tv_verify_code.setText("重发（60秒）");
			timer.start();
			tv_verify_code.setEnabled(false);
			startThread(0);
			break;
		case R.id.btn_Finish:
			// length() is the length of the field's text; the empty case is checked before the
			// 6-char minimum.
			if (et_PayPsw.length() == 0) {
				Toast.makeText(getApplicationContext(), "支付密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (et_PayPsw.length() < 6) {
				Toast.makeText(getApplicationContext(), "支付密码不能少于6位",
						Toast.LENGTH_SHORT).show();
			} else if (!et_PayPsw.getText().toString()
					.equals(et_SurePsw.getText().toString())) {
				Toast.makeText(getApplicationContext(), "两次密码输入不一致",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only Finish is disabled; MyHandler re-enables it on update success, update
				// failure and both error codes.
				btn_Finish.setEnabled(false);
				startThread(1);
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
	*@Description:开启定义线程池
	*@param:0,获取验证码，1、修改
	*@Methods:startThread
	*/
	private void startThread(int type) {
		// The wait dialog is shown for both task types, and MyHandler dismisses it on any code.
		wdialog.show();
		if (threadPool == null) {
			threadPool = MyApplication.getInstancePool();
		}
		switch (type) {
		case 0:
			if (getCode == null) {
				getCode = new GetVerifyCodeInfo();
			}
			threadPool.execute(getCode);
			break;
		case 1:
			if (updatePsw == null) {
				updatePsw = new UpdatePsw();
			}
			threadPool.execute(updatePsw);
			break;
		default:
			break;
		}
	}

	/**
	*@Description:获取短信验证码
	*@Methods:callWebService_getCode
	*/
	private String callWebService_getCode(String account, String phone)
			throws IOException, XmlPullParserException {
		Map<String, Object> AccountMap = new HashMap<String, Object>();
		AccountMap.put("parameterName", "strAccount");
		AccountMap.put("parameterValue", account);
		Map<String, Object> phoneMap = new HashMap<String, Object>();
		phoneMap.put("parameterName", "strPhone");
		phoneMap.put("parameterValue", phone);
		// The phone is sent as strPhone under the method GetValidateCode, and the raw reply text
		// is returned.
		return NetUtile.getJsonInfo("GetValidateCode", phoneMap);
	}

	/**
	 *@Description:获取短信验证码返回的json数据
	 *@param:json
	 *@Methods:parseJson_getCode
	 */
	private void parseJson_getCode(String json) throws JSONException {
		JSONObject jObject = new JSONObject(json);
		// The reply is not checked for a result flag; a missing "code" key throws JSONException,
		// which becomes P_ERROR. The stored code is what btn_Next compares against.
		verifyCode = jObject.getString("code");
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(GET_CODE_SUCCESS);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 *@Description:修改交易密码
	 *@param:account、原密码、新密码,用户类型
	 *@Methods:callWebService_update
	 */
	private String callWebService_update(String account,  String strPassword, String payPsw,
			String strUserType) throws IOException, XmlPullParserException {
		// Uses the same four-parameter shape as the login-password change, under the method
		// ChangePayPassword.
		Map<String, Object> AccountMap = new HashMap<String, Object>();
		AccountMap.put("parameterName", "strAccount");
		AccountMap.put("parameterValue", account);
		Map<String, Object> pswMap = new HashMap<String, Object>();
		pswMap.put("parameterName", "strPassword");
		pswMap.put("parameterValue", strPassword);
		Map<String, Object> newPswMap = new HashMap<String, Object>();
		newPswMap.put("parameterName", "newPwd");
		newPswMap.put("parameterValue", payPsw);
		Map<String, Object> userTypeMap = new HashMap<String, Object>();
		userTypeMap.put("parameterName", "strUserType");
		userTypeMap.put("parameterValue", strUserType);
		return NetUtile.getJsonInfo("ChangePayPassword", AccountMap, pswMap,
				newPswMap, userTypeMap);
	}
	
	/**
	 *@Description:修改交易密码结果处理
	 *@param:json
	 *@Methods:parseJson_update
	 */
	private void parseJson_update(String json) throws JSONException {
		System.out.println(json);
		JSONObject jObject = new JSONObject(json);
		// "1" means success; any other result needs a "reason" key, which is stored before
		// UPDATE_FAIL is sent.
		if (jObject.getString("result").equals("1")) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(UPDATE_SUCCESS);
				mHandler.sendMessage(msg);
			}
		} else {
			reason = jObject.getString("reason");
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(UPDATE_FAIL);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * @Description:获取短信验证码
	 * @File:ModifyPayPswActivity.java
	 * 
	 */
	private class GetVerifyCodeInfo implements Runnable {
		public GetVerifyCodeInfo() {
		}

		@Override
		public void run() {
			try {
				// The account is passed as both the account and the phone argument.
				parseJson_getCode(callWebService_getCode(account, account));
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
		 * Being a weak reference, it lets the activity be collected while a pool task is still
		 * running.
		 */
		WeakReference<ModifyPayPswActivity> wActivity;

		public MyHandler(ModifyPayPswActivity activity) {
			wActivity = new WeakReference<ModifyPayPswActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ModifyPayPswActivity activity = wActivity.get();
			// 界面已被回收时不再处理
			if (activity == null) {
				return;
			}
			Context context = activity.getApplicationContext();
			// The dialog is dismissed for every code. The error codes re-enable Finish whichever
			// task sent them.
			activity.wdialog.dismiss();
			switch (msg.what) {
			case GET_CODE_SUCCESS:
				Toast.makeText(context, "验证码已发送至您的手机，请注意查收",
						Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_SUCCESS:
				activity.btn_Finish.setEnabled(true);
				Toast.makeText(context, "修改成功",
						Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the calling activity that the pay password was changed.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				break;
			case UPDATE_FAIL:
				activity.btn_Finish.setEnabled(true);
				Toast.makeText(context, "修改失败，原因：" + activity.reason,
						Toast.LENGTH_SHORT).show();
				break;
			case C_ERROR:
				activity.btn_Finish.setEnabled(true);
				Toast.makeText(context, "服务器连接失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case P_ERROR:
				activity.btn_Finish.setEnabled(true);
				Toast.makeText(context, "数据解析失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child result with Constant.REQUEST_CODE and RESULT_OK is passed on to this activity's
		// caller, and the screen closes.
		if (requestCode == Constant.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	/**
	 * @Description:修改密码
	 * @File:ModifyPayPswActivity.java
	 * 
	 */
	private class UpdatePsw implements Runnable {
		public UpdatePsw() {
		}

		@Override
		public void run() {
			try {
				// Only the new pay password is MD5-hashed here; psw goes as stored, and "2" is
				// sent as strUserType.
				parseJson_update(callWebService_update(account, psw, StringUtile.md5(
						et_PayPsw.getText().toString()), "2"));
			} catch (IOException e) {
				// IOException maps to C_ERROR; the parse exceptions below map to P_ERROR, as in
				// GetVerifyCodeInfo.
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
}
