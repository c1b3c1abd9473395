/*
 * Drives the phone-number login screen and hands off to QQ and WeChat sign-in. A login tap checks
 * the network and the input, shows a wait dialog and runs MyRunnable on a shared thread pool. The
 * worker MD5-hashes the password, calls the remote "LoginIn" service and parses the JSON reply.
 * Each outcome is posted as a numeric code to MyHandler, which closes the dialog on the UI thread
 * and shows a toast or opens HomeActivity. The worker thread and the handler share the reason
 * field and the nullable mHandler field.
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
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.utiles.CheckFormat;
import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.utiles.StringUtile;
import com.valvibex.belovedcarpersional.widget.WaitDialog;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends Activity implements View.OnClickListener {
	public QQAuth mQQAuth;
	public String mAppid = "222222";
	private EditText et_Account, et_Password;
	private Button btn_Login;
	private TextView tv_register, tv_fpsw;
	private ImageButton ib_Back;
	ImageView qq, weixin;
	/**
	 * Created on the first login tap and reused afterwards; stopThread and onDestroy only drop
	 * this reference and never interrupt a running task.
	 */
	private MyRunnable mRunnable;
	/**
	 * Every sender checks this for null, so once onDestroy clears it, late results from the worker
	 * are dropped instead of posted.
	 */
	private MyHandler mHandler;
	/**
	 * Written on the worker thread just before code -4 is sent, then read by MyHandler when it
	 * shows the failure toast.
	 */
	private String reason;

	private ExecutorService threadPool;
	private WaitDialog wdialog;
	private Tencent mTencent;
	/**
	 * Assigned only when a QQ login starts; onActivityResult passes it to the Tencent SDK, so it
	 * is null if no QQ login was started.
	 */
	BaseUiListener tencentLoginListener;
	String WEIXIN_SCOPE = "snsapi_userinfo";
	String WEIXIN_STATE = "BelovedCarPersional";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	/**
	 * 初始化界面并给各个控件添加监听器
	 */
	private void initView() {
		// Both QQ objects use the same app id: mQQAuth answers the session check in loginqq, and
		// mTencent runs the login itself.
		mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
		mTencent = Tencent.createInstance(mAppid, LoginActivity.this);
		
		// One span object styles both hints; the second argument makes the 13 a size in dip rather
		// than in pixels.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		et_Account = (EditText) findViewById(R.id.et_Account);
		SpannableString ss = new SpannableString("请输入账号");
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_Account.setHint(ss);
		
		et_Password = (EditText) findViewById(R.id.et_Password);
		SpannableString ss1 = new SpannableString("请输入密码");
		ss1.setSpan(ass, 0, ss1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_Password.setHint(ss1);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		tv_fpsw = (TextView) findViewById(R.id.tv_fpsw);
		tv_fpsw.setOnClickListener(this);
		btn_Login = (Button) findViewById(R.id.btn_Login);
		btn_Login.setOnClickListener(this);
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		qq = (ImageView) findViewById(R.id.ImageView_qq);
		qq.setOnClickListener(this);
		weixin= (ImageView) findViewById(R.id.ImageView_weixin);
		weixin.setOnClickListener(this);
		threadPool = MyApplication.getInstancePool();
		// Shown on a login tap and dismissed by MyHandler for every message code, including codes
		// it does not otherwise handle.
		wdialog = new WaitDialog(this, R.style.WaitDialog, false);
		mHandler = new MyHandler(this);
		// onActionItemClicked returns true for every item, so each text-selection menu action on
		// the password field counts as handled here and is never carried out.
		et_Password.setCustomSelectionActionModeCallback(new ActionMode.Callback() {  
            
            @Override  
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {  
                return true;  
            }  
              
            @Override  
            public void onDestroyActionMode(ActionMode mode) {  
                  
            }  
              
            @Override  
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {  
                return true;  
            }  
              
            @Override  
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {  
                return true;  
            }  
        });  
	}

	/**
	 * 调用主页面登录接口
	 * 
	 * @param strAccount
	 *            登录账号
	 * @param strPassword
	 *            登录密码
	 * @param strUserType
	 *            登录类别
	 * @return json数据
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private String callWebServiceInterface(String strAccount,
			String strPassword, String strUserType) throws IOException,
			XmlPullParserException {
		// Each argument becomes its own name/value map, and the maps go to NetUtile in the order
		// account, password, user type.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parameterName", "strAccount");
		map.put("parameterValue", strAccount);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("parameterName", "strPassword");
		map1.put("parameterValue", strPassword);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("parameterName", "strUserType");
		map2.put("parameterValue", strUserType);
		return NetUtile.getJsonInfo("LoginIn", map, map1, map2);
	}

	/**
	 * 解析json数据，如果登录成功，并将账号密码保存在本地的mySharedPreferences，
	 * 登录成功或失败时都通过mHandler发一条消息给UI线程做相应处理
	 * 
	 * @param json
	 */
	private void parseJson(String json) {
		try {
			System.out.println(json);
			// A result of "0" is a failure with a reason, and "1" is a success; any other value
			// sends no message at all.
			JSONObject jsonObject = new JSONObject(json);
			String result = jsonObject.getString("result");
			if (result.equals("0")) {
				// Stored before the message is sent, so the handler can read it when code -4
				// arrives.
				reason = jsonObject.getString("reason");
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = -4;
					mHandler.sendMessage(msg);
				}
			}
			if (result.equals("1")) {
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				// The saved password is the MD5 of the field text, the same digest MyRunnable sent
				// to the server.
				editor.putString("account", et_Account.getText().toString());
				editor.putString("psw", StringUtile.md5(et_Password.getText()
						.toString()));
				editor.commit();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = -2;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		mRunnable = null;
		mHandler = null;
		super.onDestroy();
	}

	/**
	 * 释放当前登录任务的引用
	 */
	private void stopThread() {
		if (mRunnable != null) {
			mRunnable = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Login:
			try {
				// The network check runs before input validation, so an offline user gets only the
				// network toast.
				if (!NetUtile.isNetworkConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "还没连网，请先连接网络", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (checkCorrect()) {
					wdialog.show();
					// Disabled so the user cannot submit twice; MyHandler enables it again for
					// codes 1, -1, -2 and -4.
					btn_Login.setEnabled(false);
					if (mRunnable == null)
						mRunnable = new MyRunnable();
					threadPool.execute(mRunnable);
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_register:
			// Registration and forgot-password open the same activity, told apart by "type" 0 or 1
			// inside the nested "bundle" extra.
			Intent intent = new Intent(getApplicationContext(),
					RegisterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.tv_fpsw:
			Intent intent1 = new Intent(getApplicationContext(),
					RegisterActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", 1);
			intent1.putExtra("bundle", bundle1);
			startActivity(intent1);
			break;
		case R.id.ImageView_qq:
			loginqq();
			break;
		case R.id.ImageView_weixin:
			loginWithWeixin();
			break;
		case R.id.ib_Back:
			finish();
			break;
		default:
			break;
		}
	}

	private void loginqq() {
		// Acts as a toggle: with no valid session it starts a QQ login; with a valid session the
		// tap logs out instead.
		if (!mQQAuth.isSessionValid()) {
			tencentLoginListener = new BaseUiListener();
			mTencent.login(this, "all", tencentLoginListener);
		} else {
			mQQAuth.logout(this);
		}
	}
	
	/**
	 * 微信登录
	 */
	private void loginWithWeixin() {
		if (!MyApplication.api.isWXAppInstalled()) {
			Toast.makeText(getApplicationContext(), "请先安装微信应用", Toast.LENGTH_SHORT).show();
		} else {
			if (!MyApplication.api.isWXAppSupportAPI()) {
				Toast.makeText(getApplicationContext(), "请先更新微信应用", Toast.LENGTH_SHORT).show();
			}
			Log.d("tag", "--------");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = WEIXIN_SCOPE;
			req.state = WEIXIN_STATE;
			MyApplication.api.sendReq(req);
			Log.d("tag", "--------" + MyApplication.api.sendReq(req));
		}
	}
	/**
	 * 检查各项输入是否正确
	 * 
	 * @return 正确时返回true，否则返回false
	 */
	private boolean checkCorrect() {
		// Rules are checked in order, and the first one that fails shows its toast and returns
		// false. Example: "_abc12" has six characters, so it passes the length rule and is then
		// rejected for its leading underscore.
		String strAccount = et_Account.getText().toString();
		String strPsw = et_Password.getText().toString();
		if (strAccount.isEmpty()) {
			Toast.makeText(getApplicationContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!CheckFormat.isMobileNO(strAccount)) {
			Toast.makeText(getApplicationContext(), "账号格式不正确，应该为11位电话号码",
					Toast.LENGTH_SHORT).show();
		} else if (strPsw.isEmpty()) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (strPsw.length() < 6) {
			Toast.makeText(getApplicationContext(), "密码不能少于6位", Toast.LENGTH_SHORT).show();
		} else if (strPsw.substring(0, 1).equals("_")) {
			Toast.makeText(getApplicationContext(), "密码首位不能为\"_\"", Toast.LENGTH_SHORT).show();
		} else if (strPsw.substring(strPsw.length() - 1).equals("_")) {
			Toast.makeText(getApplicationContext(), "密码末位不能为\"_\"", Toast.LENGTH_SHORT).show();
		} else if (!CheckFormat.isStrOrNumOrUnderline(strPsw)) {
			Toast.makeText(getApplicationContext(),
					"密码为数字、字符或下划线" + strPsw + strPsw.length()
							+ CheckFormat.isStrOrNumOrUnderline(strPsw), Toast.LENGTH_SHORT)
					.show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 调用web接口耗时，故放在子线程去跑
	 */
	private class MyRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// Reads both fields from this background thread, hashes the password, and sends
				// user type "2" with the account.
				String psw_md5 = StringUtile.md5(et_Password.getText()
						.toString());
				String strJson = callWebServiceInterface(et_Account.getText()
						.toString(), psw_md5, "2");
				parseJson(strJson);
			} catch (IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = -2;
					mHandler.sendMessage(msg);
				}
			}catch(RuntimeException e){
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			}
		}
	}


	/**
	 * Static and weakly linked, so messages still waiting in the queue do not keep a destroyed
	 * activity in memory; a cleared reference makes handleMessage return at once.
	 */
	private static class MyHandler extends Handler {
		WeakReference<LoginActivity> wActivity;

		public MyHandler(LoginActivity activity) {
			wActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = wActivity.get();
			if (activity == null) {
				return;
			}
			Context context = activity.getApplicationContext();
			// Dismissed before the switch, so every code, including unknown ones, closes the wait
			// dialog.
			activity.wdialog.dismiss();
			switch (msg.what) {
			// On success, opens HomeActivity with the "flage" extra set to true and finishes this
			// screen so Back does not return to it.
			case 1:
				activity.btn_Login.setEnabled(true);
				Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(context, HomeActivity.class);
				i.putExtra("flage", true);
				activity.startActivity(i);
				activity.finish();
				break;
			case -1:
				activity.btn_Login.setEnabled(true);
				Toast.makeText(context, "连接服务器失败，请检查网络设置", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				activity.btn_Login.setEnabled(true);
				activity.stopThread();
				Toast.makeText(context, "数据解析失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			// Shows the reason text the server returned, which parseJson stored before sending
			// this code.
			case -4:
				activity.stopThread();
				Toast.makeText(context, "登录失败：" + activity.reason, Toast.LENGTH_SHORT).show();
				try {
					activity.btn_Login.setEnabled(true);
				} catch (Exception e) {
					Toast.makeText(context, "登录失败：" + activity.reason, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result from the QQ login screen to the Tencent SDK, which calls the matching
		// BaseUiListener method.
		Tencent.onActivityResultData(requestCode, resultCode, data, tencentLoginListener);
	}
	/**
	 * Gets the outcome of a QQ login; each callback only logs and shows a toast, and onComplete
	 * assumes the SDK response is a JSONObject.
	 */
	public class BaseUiListener implements IUiListener {  
		  
	    @Override
	    public void onCancel() {  
	        Log.d("tag", "登录取消");
	    	Toast.makeText(getApplicationContext(), "登录取消", Toast.LENGTH_SHORT).show();
	    }  
	  
	    @Override
	    public void onComplete(Object response) {
	    	JSONObject obj = (JSONObject) response;
            Log.d("tag", "登录成功----"+obj);
            Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
	    }  
	  
	    @Override
	    public void onError(UiError uiError) {  
	    	Log.d("tag", "登录失败");
	    	Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
	    }  
	}    

}
