/*
 * Runs a phone-number screen that either registers a new user or resets a forgotten password,
 * depending on the integer type read from the launching intent. Tapping the code link first asks
 * the server, on a pool thread, whether the account exists. Only the answer the current mode
 * expects starts the countdown and a second request for an SMS code, whose value and phone number
 * are kept in fields. The next button checks the typed code and phone against those fields before
 * it submits registration or reset on the pool. Every background result returns as a message to
 * MyHandler on the main thread, which dismisses the wait dialog and shows toasts, dialogs or the
 * next screen.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.entity.Constant;
import com.valvibex.belovedcarpersional.utiles.CheckFormat;
import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.utiles.StringUtile;
import com.valvibex.belovedcarpersional.widget.WaitDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterActivity extends Activity implements OnClickListener {

	/**
	 * Set once in getBundleData before initView, which uses it to pick the title, the button text
	 * and whether the protocol row shows. It stays 0 when the intent carries no bundle, so
	 * registration is the default mode.
	 */
	private int type;// 0 注册  1 找回
	private ImageButton ib_Back;
	private TextView tv_title;
	private ImageButton ib_Menu;
	private Button btn_Next;// 下一步
	private EditText et_Account;// 电话号码
	private EditText et_verify_code;//验证码
	private TextView tv_verify_code;//重发验证码
	
	private LinearLayout ll_proto;
	private TextView tv_proto;// 查看协议 下划线
	
	/**
	 * Built once in initView and restarted by MyHandler after each successful user check. It
	 * drives the resend label and re-enables the label when the count ends.
	 */
	private CountDownTimer timer;// 重发验证码计时器
	/**
	 * Written on a pool thread by parseJson_getCode and read on the main thread in onClick. It is
	 * null until a code has been received, so the next button rejects any input before then.
	 */
	private String verifyCode;// 验证码
	/**
	 * Remembers which number the code was sent to, so editing the phone after requesting a code
	 * makes the comparison in onClick fail.
	 */
	private String verifyPhone;// 验证码发送的号码
	/**
	 * Set by a parse method on the worker thread before it sends message -5, so the handler reads
	 * the new value when it builds its toast.
	 */
	private String reason;// 错误原因
	
	private ExecutorService threadPool;
	// 获取验证码
	private GetVerifyCodeInfo getCode;
	private WaitDialog wdialog;
	
	/**
	 * Created at the end of initView. Background runnables check it for null before posting, and
	 * it is their only route back to the views.
	 */
	private MyHandler mHandler;// 消息处理句柄

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		getBundleData();
		initView();
	}

	private void initView() {

		// One span in dip units is shared by both hints, so the hints render at size 13 while
		// typed text keeps the layout's size.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);

		et_Account = (EditText) findViewById(R.id.et_Account);
		SpannableString ss = new SpannableString("请输入手机号");
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_Account.setHint(ss);
		
		// 验证码
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		SpannableString ss1 = new SpannableString("请输入短信验证码");
		ss1.setSpan(ass, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_verify_code.setHint(ss1);
		
		tv_verify_code = (TextView) findViewById(R.id.tv_verify_code);
		tv_verify_code.setOnClickListener(this);

		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);

		ib_Menu = (ImageButton) findViewById(R.id.ib_Menu);
		ib_Menu.setVisibility(View.GONE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(type == 0 ? "注册" : "找回密码");

		btn_Next = (Button) findViewById(R.id.btn_Next);
		btn_Next.setText(type == 0 ? "下一步" : "找回");
		btn_Next.setOnClickListener(this);

		ll_proto = (LinearLayout) findViewById(R.id.ll_protocol);
		if (type == 0)
		{
			ll_proto.setVisibility(View.VISIBLE);
			tv_proto = (TextView) findViewById(R.id.tv_protocol);
			tv_proto.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			tv_proto.getPaint().setAntiAlias(true); // 抗锯齿
			tv_proto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					startActivity(new Intent(RegisterActivity.this, ProtocolActivity.class));
				}
			});
		}
		else
		{
			ll_proto.setVisibility(View.GONE);
		}
		
		// The timer counts with its own field rather than with millisUntilFinished. Each run lasts
		// one second with a longer tick interval, so onTick is left empty and the step happens in
		// onFinish, which restarts the timer.
		if (timer == null)
		{
			// 每次结束后更新剩余秒数并重新开始，直到倒数完毕
			timer = new CountDownTimer(1000,3000) {
				int i=59;
	            @Override
	            public void onTick(long millisUntilFinished) {
	            	 
	            }
	 
	            @Override
	            public void onFinish() {
	            	
	            	// Trace: the handler sets the label to 60 seconds and starts the timer. The
	            	// first finish shows 59 and leaves i at 58, then restarts for another second.
	            	// The run that shows 0 leaves i at -1, and the next finish cancels, resets the
	            	// counter and re-enables the label, about a minute after the start.
	            	if (i>=0)
	            	{
	            		tv_verify_code.setText("重发（"+i+"秒）");
	            		i--;
	            		start();
	            	}
	            	else{
	            		cancel();
	            		i=60;
	            		tv_verify_code.setEnabled(true);
	            	}
	            }
	        };
		}
		
		wdialog = new WaitDialog(this, R.style.WaitDialog, false);
		mHandler = new MyHandler(this);
	}
	
	/**
	 * Holds the activity only weakly, so a message arriving after the screen is gone is dropped
	 * instead of touching its views. Messages -1 and -2 from network and parse failures fall to
	 * default, which only dismisses the wait dialog.
	 */
	static class MyHandler extends Handler
	{
		WeakReference<RegisterActivity> wActivity;

		public MyHandler(RegisterActivity activity)
		{
			wActivity = new WeakReference<RegisterActivity>(activity);
		}
		

		@Override
		public void handleMessage(Message msg)
		{
			final RegisterActivity activity = wActivity.get();
			if (activity == null) {
				return;
			}
			final Context context = activity;
			// Dismissed before the switch, so every result, including errors with no other
			// handling, ends the wait state.
			activity.wdialog.dismiss();
			switch (msg.what)
			{
			
			case 1:
				Toast.makeText(context, "验证码已发送至您的手机，请注意查收", Toast.LENGTH_SHORT).show();
				break;
			
			// Sent after the server accepted the registration or reset; the inner switch on type
			// picks the follow-up dialog.
			case 3://注册/找回完成进行下一步
				
				switch (activity.type) {
				
				case 0://注册完成
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setMessage("登陆密码初始为您的电话号码，请及时更改密码");
					dialog.setTitle("提示");
					// Both buttons finish this activity. This one opens the password change
					// screen; the other returns home with the flage extra set.
					dialog.setPositiveButton("前往修改", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							Intent intent = new Intent(context, ModifyLoginPswActivity.class);
							activity.startActivity(intent);
							activity.finish();
						}
					});

					dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(context, HomeActivity.class);
							intent.putExtra("flage", true);
							Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
							activity.startActivity(intent);
							activity.finish();
						}
					});
					dialog.create().show();
					break;
				case 1:
					
					AlertDialog.Builder dialog2 = new AlertDialog.Builder(context);
					dialog2.setMessage("您的登陆密码已经已经重置为您的电话号码");
					dialog2.setTitle("提示");
					dialog2.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// After a reset the stored login data is cleared entirely before the
							// user is sent home with the flage extra.
							SharedPreferences sp = activity.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.clear();
							editor.commit();
							Intent intent = new Intent(activity, HomeActivity.class);
							intent.putExtra("flage", true);
							activity.startActivity(intent);
							activity.finish();
						}
					});
					dialog2.create().show();
					break;
				default:
					break;
				}
				break;
				
			case -5:
				Toast.makeText(context, "注册失败，原因：" + activity.reason, Toast.LENGTH_SHORT).show();
				break;

			// The same constant means opposite things per mode: in registration the account was
			// found, in reset it was not.
			case Constant.UserFailure:
				if (activity.type==0) {
					Toast.makeText(context, "用户已存在", Toast.LENGTH_SHORT).show();
				}
				else if (activity.type==1) {
					Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
				}
				break;
				
			// The user check passed for the current mode, so the resend label is disabled and
			// counting down before the actual code request is queued.
			case Constant.UserSucceed://验证码
				activity.tv_verify_code.setText("重发（60秒）");
				activity.timer.start();//重新计时
				activity.tv_verify_code.setEnabled(false);
				
				activity.startThread(0);//请求获取验证码
				
				break;
			default:
				break;

			}
		}
	}
	
	// 读取传入的类型
	private void getBundleData() {
		// Runs before initView so type is known when the views are configured.
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				type = bundle.getInt("type");
			}
		}

	}

	/**
	 * The next button validates in order: non-empty phone, phone format via CheckFormat, non-empty
	 * code, then code and phone matching what the last code request stored. The first failure
	 * shows a toast and stops. The code link runs only the two phone checks before the existence
	 * query.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Next://下一步
			
			if (et_Account.getText().toString().isEmpty())
			{
				Toast.makeText(getApplicationContext(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断手机号合法性
			if (!CheckFormat.isMobileNO(et_Account.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (et_verify_code.getText().toString().isEmpty())
			{
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Example: if a code is requested for one number and the phone field is then changed
			// to another, verifyPhone no longer matches. This shows the wrong-code toast even when
			// the digits are right.
			if (!et_verify_code.getText().toString().equals(verifyCode)
					|| !et_Account.getText().toString().equals(verifyPhone))
			{
				Toast.makeText(getApplicationContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The wait dialog is shown before queueing, so it stays up until MyHandler receives
			// the result.
			switch (type) {
			case 0://注册
				wdialog.show();
				MyApplication.getInstancePool().execute(new Run_Regist());
				break;
			case 1://找回
				wdialog.show();
				MyApplication.getInstancePool().execute(new Run_PswBack());
				break;

			default:
				break;
			}
			
			break;
		
		case R.id.tv_verify_code:// 获取验证码
			
			if (et_Account.getText().toString().isEmpty())
			{
				Toast.makeText(getApplicationContext(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断手机号合法性
			if (!CheckFormat.isMobileNO(et_Account.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			getUserIsExits();
			break;
		case R.id.ib_Back://返回
			this.finish();
			break;

		default:
			break;
		}
	}
	
	// 开线程方法
	private void startThread(int type) {
		// Binds the shared pool on first use and reuses a single GetVerifyCodeInfo. That runnable
		// reads the phone field when it runs, not when it is queued.
		if (threadPool == null) {
			threadPool = MyApplication.getInstancePool();
		}
		switch (type) {
			case 0:// 获取验证码
				if (getCode == null) {
					getCode = new GetVerifyCodeInfo();
				}
				threadPool.execute(getCode);
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * 请求验证码
	 */
	private String callWebService_getCode(String account, String psw,String phone ) throws IOException, XmlPullParserException {
		// 参数
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		// The server call takes one name/value map per parameter. The only caller passes the phone
		// as both account and phone, with an empty password.
		parameterMap.put("parameterName", "strAccount");
		parameterMap.put("parameterValue", account);

		// 密码参数
		Map<String, Object> parameterMap2 = new HashMap<String, Object>();
		parameterMap2.put("parameterName", "strPassword");
		parameterMap2.put("parameterValue", psw);

		// 电话
		Map<String, Object> parameterMap3 = new HashMap<String, Object>();
		parameterMap3.put("parameterName", "strPhone");
		parameterMap3.put("parameterValue", phone);

		return NetUtile.getJsonInfo("GetValidateCode", parameterMap, parameterMap2,parameterMap3);
	}
	
	/**
	 * 验证码
	 */
	private void parseJson_getCode(String result, String phone) throws JSONException {
		// If code is absent this throws JSONException, which GetVerifyCodeInfo turns into message
		// -2, leaving verifyCode unchanged.
		JSONObject jObject = new JSONObject(result);
		
		verifyCode = jObject.getString("code");
		verifyPhone = phone;
		
		if (mHandler != null)
		{
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 下一步
	 */
	private String callWebService_submit(String account,String strUserType) throws IOException, XmlPullParserException {
		// 参数
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("parameterName", "strAccount");
		parameterMap.put("parameterValue", account);
		
		Map<String, Object> parameterMap3 = new HashMap<String, Object>();
		parameterMap3.put("parameterName", "strUserType");
		parameterMap3.put("parameterValue", strUserType);
		
		// Registration sends only the account and user type to RegUserInfo.
		return NetUtile.getJsonInfo("RegUserInfo", parameterMap,parameterMap3);
	}
	
	/**
	 * 下一步 请求
	 */
	private void parseJson_submit(String result) throws JSONException, HyphenateException {
		System.out.println(result);
		JSONObject jObject = new JSONObject(result);

		Log.i("devlog", "1=" + result);
		// Only the string "1" counts as success; any other value is treated as failure, and its
		// reason field is read.
		if (jObject.getString("result").equals("1"))
		{
			if (mHandler != null)
			{
				// Creates a chat account under the phone number before the local save. If it
				// throws HyphenateException, the rest of this block is skipped, and Run_Regist
				// repeats the save and still sends message 3.
				EMClient.getInstance().createAccount(et_Account.getText().toString(), "123456");
				
				SharedPreferences mySharedPreferences= getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();//获取编辑器
				editor.putString("account", et_Account.getText().toString());
				// Stores an MD5 of the phone number, matching the dialog text that says the
				// initial login password is the phone number.
				editor.putString("psw",StringUtile.md5(et_Account.getText().toString()));
				editor.commit();//提交修改
				
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
				
			}
		} else
		{
			reason = jObject.getString("reason");
			if (mHandler != null)
			{
				Message msg = mHandler.obtainMessage(-5);
				mHandler.sendMessage(msg);
			}
		}

	}
	
	/**
	 * 密码找回
	 */
	private String callWebService_pswBack(String account,String strUserType) throws IOException, XmlPullParserException {
		// 参数
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("parameterName", "strAccount");
		parameterMap.put("parameterValue", account);
		
		Map<String, Object> parameterMap3 = new HashMap<String, Object>();
		parameterMap3.put("parameterName", "strUserType");
		parameterMap3.put("parameterValue", strUserType);
		
		// Same two parameters as registration, sent to RePassword.
		return NetUtile.getJsonInfo("RePassword", parameterMap,parameterMap3);
	}
	
	/**
	 * 密码找回 请求
	 */
	private void parseJson_pswBack(String result) throws JSONException {
		System.out.println(result);
		JSONObject jObject = new JSONObject(result);

		// Same contract as registration: "1" posts message 3, which opens the reset dialog;
		// otherwise reason is stored and -5 is posted.
		if (jObject.getString("result").equals("1"))
		{
			if (mHandler != null)
			{
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
			}
		} else
		{
			reason = jObject.getString("reason");
			if (mHandler != null)
			{
				Message msg = mHandler.obtainMessage(-5);
				mHandler.sendMessage(msg);
			}
		}

	}
	
	// 请求验证码
	private class GetVerifyCodeInfo implements Runnable {
		public GetVerifyCodeInfo() {

		}

		/**
		 * IOException maps to message -1, and XML and JSON errors map to -2. The handler treats
		 * both only by dismissing the wait dialog.
		 */
		public void run() {
			try {
				String phone = et_Account.getText().toString();
				String response = callWebService_getCode(phone,"",phone);
				parseJson_getCode(response, phone);
			} catch (IOException e) {
				e.printStackTrace();
				if (mHandler != null) {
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
	// 下一步
	private class Run_Regist implements Runnable {
		public Run_Regist() {

		}

		/**
		 * The user type parameter is always "2" here, as in the existence and reset requests.
		 */
		public void run() {
			try {
				String response = callWebService_submit(et_Account.getText().toString(),"2");
				parseJson_submit(response);
			} catch (IOException e) {
				e.printStackTrace();
				if (mHandler != null) {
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
			} catch (HyphenateException e) {	
				// A failed chat account creation still counts as registered. The same preferences
				// are written and message 3 is sent, so the user sees the normal completion
				// dialog.
				Log.i("devlog", "环信注册失败");
				
				SharedPreferences mySharedPreferences= getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();//获取编辑器
				editor.putString("account", et_Account.getText().toString());
				editor.putString("psw",StringUtile.md5(et_Account.getText().toString()));
				editor.commit();//提交修改
				
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
			}
		}
	}
	
	// 密码找回
	private class Run_PswBack implements Runnable {
		public Run_PswBack() {

		}

		public void run() {
			try {
				// Runs off the main thread and reads the phone field here, after onClick has
				// already validated it.
				String response = callWebService_pswBack(et_Account.getText().toString(),"2");
				parseJson_pswBack(response);
			} catch (IOException e) {
				e.printStackTrace();
				if (mHandler != null) {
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
	
	//自定义线程验证用户是否存在
	private void getUserIsExits()
	{
		// Asks UserIsExits on a pool thread whether the phone is registered. Registration proceeds
		// on result "0" and reset on "1", each posting UserSucceed; any other result posts
		// UserFailure.
		Runnable getUser = new Runnable() {

			@Override
			public void run() {
				Map<String, Object> parameterMap = new HashMap<String, Object>();
				parameterMap.put("parameterName", "strAccount");
				parameterMap.put("parameterValue", et_Account.getText().toString());
				
				Map<String, Object> parameterMap2 = new HashMap<String, Object>();
				parameterMap2.put("parameterName", "strUserType");
				parameterMap2.put("parameterValue","2");
				
				// 获取网络数据
				try {
					Log.d("devcheck", "........." + parameterMap + "," + parameterMap2);
					String userInfo = NetUtile.getJsonInfo("UserIsExits",parameterMap, parameterMap2);
					System.out.println("----carType----" + userInfo);
					Log.d("devcheck", userInfo);
					JSONObject jObject = new JSONObject(userInfo);
					
					// 注册：结果为0时获取验证码
					if (type==0)
					{
						if (jObject.getString("result").equals("0")) 
						{
							if (mHandler != null)
							{
								Message msg = mHandler.obtainMessage(Constant.UserSucceed);
								mHandler.sendMessage(msg);
							}
						} 
						else
						{
							Message msg=mHandler.obtainMessage(Constant.UserFailure);
							mHandler.sendMessage(msg);
						}
					}
					// 找回：结果为1时获取验证码
					else if (type==1)
					{
						if (jObject.getString("result").equals("1")) 
						{
							if (mHandler != null)
							{
								Message msg = mHandler.obtainMessage(Constant.UserSucceed);
								mHandler.sendMessage(msg);
							}
						} 
						else
						{
							Message msg=mHandler.obtainMessage(Constant.UserFailure);
							mHandler.sendMessage(msg);
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
					if (mHandler != null)
					{
						Message msg = mHandler.obtainMessage(-1);
						mHandler.sendMessage(msg);
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					if (mHandler != null)
					{
						Message msg = mHandler.obtainMessage(-2);
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mHandler != null)
					{
						Message msg = mHandler.obtainMessage(-2);
						mHandler.sendMessage(msg);
					}
				}
			}};
		// The wait dialog is not shown for this check, though the handler still dismisses it when
		// the answer arrives.
		MyApplication.getInstancePool().execute(getUser);
	}
}
