/*
 * Loads the signed-in user's profile from a web service, shows it in an editable form, checks the
 * edits and sends them back. onCreate reads the stored account and password, builds the views,
 * then runs GetInfo on the shared thread pool. GetInfo calls GetUserInfoByAccount, and parseJson
 * fills map_info and posts message 2 so setInfo copies the values into the form on the main
 * thread. Save checks the fields in order and runs UpdateInfo, which calls EditUserInfo and
 * reports 3 or -5 through parseJson_update. Worker results reach the UI only through MyHandler,
 * which first dismisses the wait dialog and re-enables Save.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.widget.WaitDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 个人信息
 */
public class CustomerInfoActivity extends Activity implements View.OnClickListener {
	/** 返回上一页面 */
	private ImageButton ib_Back;
	/** 个人姓名 */
	private EditText et_Name;
	/** 个人性别男 */
	private RadioButton rb_man;
	/** 个人性别女 */
	private RadioButton rb_woman;
	/** 用户QQ */
	private EditText et_QQ;
	/** 用户邮箱 */
	private EditText et_Email;
	/** 用户生日 */
	private EditText et_Birthday;
	/** 用户地址 */
	private EditText et_Address;
	/** 设置生日 */
	private DatePickerDialog mDatePickerDialog;
	/** 年、月、日 */
	private int year, month, day;
	/** 日历 */
	private Calendar mycalendar;
	/** 提交信息 */
	private Button btn_Save;
	/** 等待对话框 */
	private WaitDialog wdialog;
	/** 消息处理对象 */
	private MyHandler mHandler;
	/** 线程池 */
	private ExecutorService threadPool;
	/** 获取信息 */
	private GetInfo getInfo;
	/** 更新信息 */
	private UpdateInfo updateInfo;
	/** 保存userinfo的键值对 */
	private Map<String, Object> map_info;
	/** 保存保存信息失败的原因 */
	private String reason;
	/** userInfo中保存的账号和密码 */
	private String account, psw;
	private TextView tv_tipContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_info);
		// getAccount must run before startThread(0) because GetInfo sends account and psw.
		// initView must also run first, since startThread needs wdialog, threadPool and mHandler.
		getAccount();
		initView();
		startThread(0);
		
	}

	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		threadPool = MyApplication.getInstancePool();
		wdialog = new WaitDialog(CustomerInfoActivity.this, R.style.WaitDialog,
				false);
		btn_Save = (Button) findViewById(R.id.btn_Save);
		btn_Save.setOnClickListener(this);
		et_Name = (EditText) findViewById(R.id.et_Name);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		et_QQ = (EditText) findViewById(R.id.et_QQ);
		et_Email = (EditText) findViewById(R.id.et_Email);
		et_Birthday = (EditText) findViewById(R.id.et_Birthday);
		et_Birthday.setOnClickListener(this);
		et_Address = (EditText) findViewById(R.id.et_Address);
		map_info = new HashMap<String, Object>();
		mHandler = new MyHandler(CustomerInfoActivity.this);
		// Seeds year, month and day with today's date so the date picker opens on today and the
		// Save check has values even if no date was picked. month stays zero-based, as Calendar
		// returns it.
		mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 设置信息：将服务器返回的数据显示到界面
	 */
	private void setInfo() {
		// Relies on parseJson having stored all six keys, each already a String, with the server's
		// "null" turned into "" (or into "1" for sex), so a record with no gender shows the man
		// button checked.
		if (map_info != null) {
			et_Name.setText(map_info.get("name").toString());
			et_QQ.setText(map_info.get("qq").toString());
			et_Birthday.setText(map_info.get("birthday").toString());
			et_Email.setText(map_info.get("email").toString());
			et_Address.setText(map_info.get("address").toString());
			if (map_info.get("sex").toString().equals("1"))
				rb_man.setChecked(true);
			else
				rb_woman.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_Back:
			finish();
			break;
		case R.id.et_Birthday:
			// The dialog is built on the first tap and then reused, so its starting date comes
			// from the fields at that moment.
			if (mDatePickerDialog == null) {
				mDatePickerDialog = new DatePickerDialog(
						CustomerInfoActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The year parameter shadows the field, hence the qualified names.
								// The text then reads the freshly stored month and day and adds 1
								// to the zero-based month, with no zero padding: month index 2 and
								// day 7 give "...-3-7".
								CustomerInfoActivity.this.year = year;
								CustomerInfoActivity.this.month = monthOfYear;
								CustomerInfoActivity.this.day = dayOfMonth;
								et_Birthday.setText(new StringBuilder().append(
										year).append("-")
										.append(month + 1)
										.append("-").append(day).toString());
							}
						}, year, month, day);
			}
			// 显示
			mDatePickerDialog.show();
			break;
		case R.id.btn_Save:
			// 获取系统时间
			Date currentTime = new Date();
			// Today as an eight-digit yyyyMMdd string, which is parsed as an integer below for the
			// birthday check.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			String dateString = formatter.format(currentTime);
			ParsePosition pos = new ParsePosition(8);
			formatter.parse(dateString, pos);
			
			String y=new StringBuilder().append(year).toString();
			// Pads to two digits. month is zero-based, so index 8 becomes "09" and index 9 becomes
			// "10"; day 7 becomes "07". Joined after the year, this gives the same yyyyMMdd shape
			// as dateString, so comparing the two integers orders the dates.
			String m = month<9?"0"+(month+1):""+(month+1);
			String d=day<10?"0"+day:""+day;
			Log.d("devtag", dateString+".."+y+m+d);
			boolean isEmail = isEmail(et_Email.getText()+"");
			// The checks run in this order, and the first failure only shows a toast. Save goes
			// ahead only if the name has at least 2 characters, QQ at least 6, the email matches
			// isEmail, the birthday text is not empty and the picked date is not after today.
			if(et_Name.length()<2){
				Toast.makeText(CustomerInfoActivity.this, "请输入您的正确姓名", Toast.LENGTH_SHORT).show();
			 
			}
			else if(et_QQ.length()<6){
				Toast.makeText(CustomerInfoActivity.this, "请输入正确的QQ号码", Toast.LENGTH_SHORT).show();
			 
			}
			else if(!isEmail){
				Toast.makeText(CustomerInfoActivity.this, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
			}
			else if(et_Birthday.length()<1){
				Toast.makeText(CustomerInfoActivity.this, "请输入出生日期", Toast.LENGTH_SHORT).show();
			}
			else if(Integer.parseInt(new StringBuilder().append(y).append(m).append(d).toString())>Integer.parseInt(dateString)){
				
				Toast.makeText(CustomerInfoActivity.this, "输入出生日期不正确", Toast.LENGTH_SHORT).show();
			}
			else{

				startThread(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 启动线程
	 * 
	 * @param type 0：获取信息，1：更新信息
	 */
	private void startThread(int type) {

		// The wait dialog is dismissed only in MyHandler.handleMessage, when a worker posts a
		// result.
		wdialog.show();

		switch (type) {
		case 0:
			// The Runnable is created once and re-executed on later calls. It holds no state of
			// its own and reads the activity fields on each run.
			if (getInfo == null) {
				getInfo = new GetInfo();
			}
			threadPool.execute(getInfo);
			break;
		case 1:
			// Save stays disabled until MyHandler handles any message, so a second update cannot
			// be queued while one is running.
			btn_Save.setEnabled(false);
			if (updateInfo == null) {
				updateInfo = new UpdateInfo();
			}

			threadPool.execute(updateInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * 实现webservice接口调用,获取用户信息
	 * 
	 * @return 返回结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private String callWebServiceInterface(String strAccount,
			String strPassword, String strUserType) throws IOException,
			XmlPullParserException {

		// Each web-service argument is a map of parameterName and parameterValue.
		// NetUtile.getJsonInfo gets them in this order, with the operation name first.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parameterName", "strAccount");
		map.put("parameterValue", strAccount);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("parameterName", "strPassword");
		map1.put("parameterValue", strPassword);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("parameterName", "strUserType");
		map2.put("parameterValue", strUserType);

		return NetUtile.getJsonInfo("GetUserInfoByAccount", map, map1, map2);
	}

	/**
	 * 解析json数据 保存到map_info
	 * 
	 * @param json
	 * @throws JSONException
	 */
	private void parseJson(String json) throws JSONException {
		System.out.println(json);
		// Expects an object whose "Info" array holds the user record as its first element. A
		// missing key or an empty array throws JSONException, which GetInfo reports as message -2.
		JSONArray
		jArray = new JSONObject(json)
				.getJSONArray("Info");
		JSONObject jObject = jArray.getJSONObject(0);
		if (map_info == null)
			map_info = new HashMap<String, Object>();

		// The server sends absent values as the text "null". These become "" so setInfo can show
		// them, except gender, which defaults to "1".
		map_info.put(
				"name",
				jObject.getString("UserName").equals("null") ? "" : jObject
						.getString("UserName"));
		map_info.put("sex", jObject.getString("Gender").equals("null") ? "1"
				: jObject.getString("Gender"));
		map_info.put("qq", jObject.getString("QQ").equals("null") ? "" : jObject
				.getString("QQ"));
		map_info.put(
				"email",
				jObject.getString("Email").equals("null") ? "" : jObject
						.getString("Email"));

		// Keeps only the text before the first "T", so a value shaped "yyyy-MM-ddThh:mm:ss"
		// becomes "yyyy-MM-dd".
		map_info.put(
				"birthday",
				jObject.getString("Birthday").equals("null") ? "" : jObject
						.getString("Birthday").substring(
								0,
								jObject.getString("Birthday").indexOf("T")));
		map_info.put("address",
				jObject.getString("Address").equals("null") ? "" : jObject
						.getString("Address"));
		// mHandler is null after onDestroy, so a result that arrives after the activity is
		// destroyed is dropped.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(2);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 向服务器发送更新的信息
	 * 
	 * @param strAccount
	 * @param strPassword
	 * @param UserName
	 * @param QQ
	 * @param sex
	 * @param Email
	 * @param Address
	 * @param Birthday
	 * @param strUserType
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private String callWebService_update(String strAccount, String strPassword,
			String UserName, String QQ, String sex, String Email,
			String Address, String Birthday, String strUserType)
			throws IOException, XmlPullParserException {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parameterName", "strAccount");
		map.put("parameterValue", strAccount);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("parameterName", "strPassword");
		map1.put("parameterValue", strPassword);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("parameterName", "UserName");
		map2.put("parameterValue", UserName);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("parameterName", "QQ");
		map3.put("parameterValue", QQ);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("parameterName", "Gender");
		map4.put("parameterValue", sex);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("parameterName", "Email");
		map5.put("parameterValue", Email);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("parameterName", "Address");
		map6.put("parameterValue", Address);

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("parameterName", "Birthday");
		map7.put("parameterValue", Birthday);

		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("parameterName", "strUserType");
		map8.put("parameterValue", strUserType);

		// Sends nine parameters in this order to EditUserInfo. From UpdateInfo, gender is "1" or
		// "0" and the user type is always "2".
		return NetUtile.getJsonInfo("EditUserInfo", map, map1, map2, map3, map4, map5,
				map6, map7, map8);
	}

	/**
	 * 读取存储在userinfo内信息
	 */
	private void getAccount() {
		// Empty strings are used when nothing is stored, and these are sent to the server
		// unchanged.
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		account = sp.getString("account", "");
		psw = sp.getString("psw", "");
	}

	/**
	 * 解析返回更新信息的json
	 * 
	 * @param json
	 */
	private void parseJson_update(String json) throws JSONException {
		System.out.println(json);
		JSONObject jObject = new JSONObject(json);
		// A "result" of "1" means saved (message 3). Any other value reads "reason" into the field
		// before posting -5, so the handler can show it.
		if (jObject.getString("result").equals("1")) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
			}
		} else {
			reason = jObject.getString("reason");
			if (mHandler != null) {
				Message msg = mHandler
						.obtainMessage(-5);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both worker classes check mHandler before each send, so clearing it stops results from
		// being posted after destruction.
		mHandler = null;
		
		
	}
	
	
	/**
	 * 自定义handler类
	 */

	private static class MyHandler extends Handler {
		/**
		 * Holds the activity weakly so queued messages do not keep a destroyed activity in memory.
		 * handleMessage drops the message once the activity has been collected.
		 */
		WeakReference<CustomerInfoActivity> wActivity;

		public MyHandler(CustomerInfoActivity activity) {
			wActivity = new WeakReference<CustomerInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CustomerInfoActivity activity = wActivity.get();
			if (activity == null) {
				return;
			}
			Context context = activity.getApplicationContext();
			// Runs before the switch, so every result, success or failure, closes the wait dialog
			// and re-enables Save.
			activity.wdialog.dismiss();
			activity.btn_Save.setEnabled(true);
			switch (msg.what) {
			case -1:
				Toast.makeText(context, "连接服务器失败，请检查网络设置", Toast.LENGTH_SHORT)
						.show();
				break;

			case -2:

				Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:

				activity.setInfo();
				break;
			case 3:
				Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
				// A successful save closes the screen. On -5 the form stays open with the entered
				// values.
				activity.finish();
				break;
			case -5:
				Toast.makeText(context, "保存失败，原因：" +activity.reason, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 获取服务器参数线程类
	 */
	private class GetInfo implements Runnable {

		public GetInfo() {
		}

		@Override
		public void run() {
			try {
				// Sends the stored credentials with user type "2". A network failure becomes
				// message -1, while XML or JSON parse failures both become -2.
				parseJson(callWebServiceInterface(account, psw, "2"));
			} catch (IOException e) {
				e.printStackTrace();

				if (mHandler != null) {
					Message msg = mHandler
							.obtainMessage(-1);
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

	/**
	 *判断邮箱 
	 */
	public boolean isEmail(String email) {
		// Accepts a local part of letters, digits, underscore, hyphen or dot, then "@", then
		// dotted name labels or a bracketed prefix of three numbers. It must end in 2 to 4 letters
		// or 1 to 3 digits, with an optional closing bracket. The pattern is compiled on every
		// call.
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
        Pattern p = Pattern.compile(regex);  
        Matcher m = p.matcher(email);  
		return m.matches();
	}
	
	/**
	 * 更新服务器参数线程类
	 */
	private class UpdateInfo implements Runnable {

		public UpdateInfo() {
		}

		@Override
		public void run() {
			try {

				// Reads the current form values on this worker thread and sends "1" when the man
				// button is checked, otherwise "0". The birthday goes out as the text shown, in
				// whatever format it holds.
				parseJson_update(callWebService_update(account, psw, et_Name
						.getText().toString(), et_QQ.getText().toString(),
						rb_man.isChecked() ? "1" : "0", et_Email.getText()
								.toString(), et_Address.getText().toString(),
						et_Birthday.getText().toString(), "2"));

			} catch (IOException e) {
				e.printStackTrace();

				if (mHandler != null) {
					Message msg = mHandler
							.obtainMessage(-1);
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

}
