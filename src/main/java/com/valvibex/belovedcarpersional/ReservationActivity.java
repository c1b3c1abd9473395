/*
 * Collects an inspection appointment from the user and submits it to a web service through
 * NetUtile.getJsonInfo. On creation it reads the stored account and password, builds the form, and
 * fetches car types in the background. Picking a city fetches stations, and picking a date fetches
 * open time slots for the selected station. Every background task posts an integer code to
 * MyHandler, which on the UI thread closes the wait dialog, re-enables the booking button and
 * fills the matching spinner from the shared lists. The booking button validates the form, copies
 * it into a ReservationInfo, asks for confirmation and then runs SubmitReservation, whose reply
 * leads either to a success screen or to a failure toast.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.utiles.CheckFormat;
import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.widget.WaitDialog;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 预约
 * 
 * @ClassName: ReservationActivity
 * @Description: 预约
 *
 */
public class ReservationActivity extends Activity implements OnClickListener {

	/**
	 * Holds the picked date as year-month-day without zero padding, as written by onDateSet; this
	 * text is sent both as OrderDate and as the booking date.
	 */
	private EditText et_Date;   // 预约日期
	private Calendar mycalendar;  // 获取日历
	private ArrayAdapter<String> adapter;  // Spinner适配器_预约时间
	private PopupWindow pop_Date;  // 日期选择PopWindow
	private ImageButton ib_Back, ib_Menu;  // 返回按钮，弹出菜单键
	private DatePickerDialog mDatePickerDialog; // DatePickerDialog
	/**
	 * Stations for the chosen city, each map with keys "id" and "organize". It is filled on a
	 * worker thread, shown by message 2, and indexed by the organize spinner's position, so its
	 * order must match mOrganizeAdapter.
	 */
	private List<Map<String, Object>> list_info;   // Map集合_年检机构信息
	/**
	 * Car types with keys "id" and "carType", appended by getcarType and copied into
	 * mCarTypeAdapter in the same order by message 1, so a spinner position indexes straight into
	 * it. While it is empty, the booking button restarts the fetch.
	 */
	private List<Map<String, Object>> list_carType;  // Map集合_车辆类别信息
	/**
	 * Slot strings; starts with seven placeholder codes and is replaced with hour labels after a
	 * date is picked. sp_time positions index into it, and the chosen string itself is what gets
	 * submitted.
	 */
	private List<String>  list_time;  // List集合_预约年检时段
	private ArrayAdapter<String> mCarTypeAdapter;   // Spinner适配器_车辆类型
	private ArrayAdapter<String> mOrganizeAdapter;  // Spinner适配器_年检机构
	private WaitDialog wdialog;  // 等待框
	private Button btn_togo;   // 预约按钮
	/**
	 * Receives the result code of every background task; the codes are handled in
	 * MyHandler.handleMessage.
	 */
	private MyHandler mHandler;
	private EditText et_name, et_phone, et_carNum, et_city;  // 姓名，电话，车牌号码，年检城市
	private TextView et_carNumPrdfix; // 车牌号码前缀
	private Spinner sp_city, sp_isExemption, sp_replacecheck, sp_province;  /// 预约城市，是否免检，检测方式,省份
	private Spinner sp_car_type, sp_organize, sp_time, sp_area;  // 车辆类型, 机构选择，预约时段，区域
	private String organize[], organize_temp[];  // 机构数组,未排序数组
	private ExecutorService threadPool;  // 线程池
	private String account;  // 账号
	private String psw; // 密码
	/**
	 * Failure text from the server, written by parseJson_update on the worker thread just before
	 * it posts -5, which displays it.
	 */
	private String reason;   // 失败原因
	/**
	 * Form snapshot, filled by the booking button on the UI thread and read later by
	 * SubmitReservation on the worker thread.
	 */
	private ReservationInfo info;   // 预约信息类
	/**
	 * Created once and queued again for every submission; it keeps no state of its own and reads
	 * info on each run.
	 */
	private SubmitReservation submitReservation; // 预约任务
	/**
	 * Chosen appointment date with a zero-based month, as in Calendar. They start at today in
	 * initView, are overwritten by the date picker, and every date check builds a yyyyMMdd number
	 * from them.
	 */
	private int year, month, day;  // 日历，年月日
	//SharedPreferences
	private static final String SP_NAME = "reservation";  // 存值名称
	/**
	 * The "reservation" preferences that keep name and phone across visits; the login credentials
	 * live in a separate "userInfo" file read by getAccount.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		// Must exist before initView, which pre-fills name and phone from it.
		sp = getSharedPreferences(SP_NAME, MODE_PRIVATE); // 创建Sp对象
		
		// Loads credentials before getcarType's request reads account and psw; with no stored
		// account it opens the login screen and finishes this activity.
		getAccount(); //获取账号,密码
		
		initView();  
		
		// Runs after initView because the worker appends to list_carType and posts to mHandler,
		// and both are created there.
		getcarType(); //获取车辆类别、
	}

	/**
	 * 获取车辆类型
	 * 
	 * @Title: getcarType
	 * @Description: //获取车辆类型
	 */
	private void getcarType() {
		// Runs on the shared pool: parses the "cartype" array into list_carType and posts 1, or
		// posts -1 on a network failure and -2 on a parse failure. An empty array posts nothing,
		// so the car type spinner stays hidden.
		MyApplication.getInstancePool().execute(new Runnable() {
			@Override
			public void run() {
				// 设置车辆类别参数_账号，密码
				Map<String, Object> map_account = new HashMap<String, Object>();
				// Each web-service argument is a two-entry map naming the parameter and its value;
				// getJsonInfo receives the maps in the order they are passed.
				map_account.put("parameterName", "strAccount");
				map_account.put("parameterValue", account);
				Map<String, Object> map_password = new HashMap<String, Object>();
				map_password.put("parameterName", "strPassword");
				map_password.put("parameterValue", psw);
				try {
					Log.d("carlog", "........." + map_account);
					String json = NetUtile.getJsonInfo("GetCarType", map_account,map_password);
					System.out.println("----carType----" + json);
					Log.d("carlog", json);
					JSONObject jObject = new JSONObject(json);
					JSONArray jArray = jObject.getJSONArray("cartype");
					if (jArray.length() > 0 && jArray != null) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jItem = jArray.getJSONObject(i);
							// 添加到Map集合
							Map<String, Object> map_carType = new HashMap<String, Object>();
							map_carType.put("id", jItem.getString("TypeID"));
							map_carType.put("carType", jItem.getString("TypeName"));
							// Only appended here; the booking button calls this method again only
							// while the list is still empty.
							list_carType.add(map_carType);
						}
						// Posting after the loop means the spinner is filled once, from the
						// complete list.
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage(1);
							mHandler.sendMessage(msg);
						}
					}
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
		});
	}

	/**
	 * Finds the views, sets listeners, creates the handler, wait dialog and lists, and restores
	 * name and phone. The three data spinners start invisible and are shown by MyHandler once
	 * their data arrives.
	 */
	private void initView() {
		// Only a warning; setup continues without a network so the form still appears.
		if (!NetUtile.isNetworkConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "还没连网，请先连接网络",
					Toast.LENGTH_SHORT).show();
		}
		
		//创建一个AbsoluteSizeSpan对象，18是dip
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);   
		
		// 获取预约日期EditView
		et_Date = (EditText) findViewById(R.id.et_Date);
		et_Date.setOnClickListener(this);
		//设置hint文本大小
		SpannableString ss = new SpannableString("点击选择日期");
		// The size span covers the whole hint, so the hint renders at 18 dip whatever the
		// EditText's text size is.
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_Date.setHint(ss);
		// 获取当前日期
		mycalendar = Calendar.getInstance(Locale.CHINA);
		// 获取返回键
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		// 隐藏功能键
		ib_Menu = (ImageButton) findViewById(R.id.ib_Menu);
		ib_Menu.setVisibility(View.GONE);
		
		btn_togo = (Button) findViewById(R.id.btn_togo);
		btn_togo.setOnClickListener(this);
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_carNum = (EditText) findViewById(R.id.et_carNum);
		et_carNumPrdfix = (TextView) findViewById(R.id.et_carNumPrdfix);
		// The prefix is drawn underlined; tapping it opens SelectCarNumPrdfix, whose result comes
		// back as request 1002.
		et_carNumPrdfix.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		et_carNumPrdfix.getPaint().setAntiAlias(true);
		
		sp_car_type = (Spinner) findViewById(R.id.sp_car_type);
		// Stays hidden until message 1 fills it with car types.
		sp_car_type.setVisibility(View.INVISIBLE);
		mCarTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		sp_car_type.setAdapter(mCarTypeAdapter);
		
		sp_organize = (Spinner) findViewById(R.id.sp_organize);
		// Stays hidden until message 2 fills it with stations.
		sp_organize.setVisibility(View.INVISIBLE);
		mOrganizeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		sp_organize.setAdapter(mOrganizeAdapter);
		
		sp_time = (Spinner) findViewById(R.id.sp_time);
		// Stays hidden until a date is picked and message 10 fills it with slots.
		sp_time.setVisibility(View.INVISIBLE);
		
		sp_isExemption = (Spinner) findViewById(R.id.sp_isExemption);
		sp_replacecheck = (Spinner) findViewById(R.id.sp_replacecheck);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		sp_time.setAdapter(adapter);
		// When a slot is picked for today's date, warns if the slot's end hour has already been
		// reached; for any other date nothing happens. This is only a toast; the booking button
		// repeats the same check and refuses there.
		sp_time.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取当前日期
				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				// Today as a yyyyMMdd string, compared numerically with the chosen date below.
				String dateString = formatter.format(currentTime);
				ParsePosition pos = new ParsePosition(8);
				formatter.parse(dateString, pos);
				String y = year + "";
				String d = day + "";
				String m = "";
				// month is zero-based, so month 8 gives "09" and month 9 gives "10"; day 5 gives
				// "05". The padding keeps an eight-digit number that orders correctly against
				// today's.
				if (month < 9) {
					m = "0" + (month + 1);
				} else {
					m = "" + (month + 1);
				}
				if (day < 10) {
					d = "0" + day;
				} else {
					d = "" + day;
				}
				Log.d("date", "" + dateString);
				Log.d("day", y + m + d);
				// Equal numbers mean the chosen date is today, the only case in which a slot can
				// already be over.
				if (Integer.parseInt(dateString) == Integer.parseInt(y + m + d)) {
					// 获取当前时间
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = sDateFormat.format(new java.util.Date());
					// Hour and minute come from fixed positions of "yyyy-MM-dd HH:mm:ss":
					// characters 11-12 are HH and 14-15 are mm.
					int hh = Integer.parseInt(time.substring(11, 13));
					int mm = Integer.parseInt(time.substring(14, 16));
					Log.d("time", "" + hh);
					Log.d("time", "" + mm);
					// 获取预约时间段，最后一位
					Log.d("TAG", (int) sp_time.getSelectedItemId() + "--"+ position);
					// For a label such as "09:00-10:00", characters 0-1 give the start hour 09 and
					// characters 6-7 give the end hour 10.
					String sptime1 = list_time.get((int) sp_time.getSelectedItemId()).substring(0, 2);
					String sptime2 = list_time.get((int) sp_time.getSelectedItemId()).substring(6, 8);
					int time1 = Integer.parseInt(sptime1);
					int time2 = Integer.parseInt(sptime2);
					Log.d("times", time1 + "  " + time2);
					Log.d("time", et_Date.getText().toString().trim()+ "---" + time.substring(0, 10));
					// Example: with end hour 10, a current hour of 10 or later shows the warning;
					// at hour 9 the slot still counts as open.
					if (hh >= time2) {
						Toast.makeText(getApplicationContext(), "所选时间段已过,请重新选择", Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Today becomes the initial chosen date and the date picker's starting value.
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		
		et_city = (EditText) findViewById(R.id.et_city);
		et_city.setOnClickListener(this);
		//设置hint文本大小
		SpannableString ss1 = new SpannableString("点击选择城市");
		ss1.setSpan(ass, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_city.setHint(ss1);
		
		et_carNumPrdfix.setOnClickListener(this);
		
		// Shown before the city and date requests; MyHandler closes it on any message, and the
		// time-slot worker also closes it in its finally block.
		wdialog = new WaitDialog(this, R.style.WaitDialog, false);
		mHandler = new MyHandler(this);
		info = new ReservationInfo();
		list_info = new ArrayList<Map<String, Object>>();
		list_carType = new ArrayList<Map<String, Object>>();
		
		list_time = new ArrayList<String>();
		// Placeholder codes, kept until GetOrderTimeSpan replaces the list; the spinner shows none
		// of them because its adapter starts empty.
		list_time.add("H0910");
		list_time.add("H1011");
		list_time.add("H1112");
		list_time.add("H1213");
		list_time.add("H1314");
		list_time.add("H1415");
		list_time.add("H1516");
		// Restores the values saved by onStop; both are empty strings on first use.
		et_name.setText(sp.getString("name", ""));
		et_phone.setText(sp.getString("phone", ""));
	}
	
	@Override
	protected void onStop() {
		// 把信息存值到SP
		Editor edit = sp.edit();
		edit.putString("name", et_name.getText().toString());
		edit.putString("phone", et_phone.getText().toString());
		// commit writes synchronously before the activity stops.
		edit.commit();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		// Request 1002 is the plate prefix picker: the returned "address" text plus the "·"
		// separator becomes the prefix. Only the presence of data is checked here, not resultCode.
		if (requestCode == 1002 && data != null) {
			et_carNumPrdfix.setText(data.getStringExtra("address") + "·");
			LinearLayout.LayoutParams  linearParams =(LinearLayout.LayoutParams) et_carNumPrdfix.getLayoutParams();
	        et_carNumPrdfix.setLayoutParams(linearParams);
		}
		// Request 1001 is the city picker; its space-separated "address" drives both the station
		// query here and the province/city/area split at booking time.
		if (requestCode == 1001 && resultCode ==  RESULT_OK && data != null) {
			et_city.setText(data.getStringExtra("address"));
			wdialog.show();
			//清空list_info, mOrganizeAdapter
			if (list_info == null) {
				list_info = new ArrayList<Map<String,Object>>();
			}
			if (list_info.size() > 0) {
				list_info.clear();
				mOrganizeAdapter.clear();
				mOrganizeAdapter.notifyDataSetChanged();
			}
			// Queries GetCheckStationListByWhere and fills list_info; posts 2 with results, 0 for
			// an empty array, and -1 or -2 on failure.
			MyApplication.getInstancePool().execute(new Runnable() {
				@Override
				public void run() {
					//设置账号，密码，城市，区域参数参数
					Map<String, Object> map_account = new HashMap<String, Object>();
					map_account.put("parameterName", "strAccount");
					map_account.put("parameterValue", account);
					Map<String, Object> map_password = new HashMap<String, Object>();
					map_password.put("parameterName", "strPassword");
					map_password.put("parameterValue", psw);
					Map<String, Object> map_city = null ;
					Map<String, Object> map_area = null ;
					
					String value ="s";
					Log.d("city", "" + et_city.getText().toString().split(" ").length);
					// With three or more words, words 1 and 2 are sent as city and area; with two
					// words, words 0 and 1 are. Example: "P C A" sends city C and area A, and "C
					// A" sends the same.
					if (et_city.getText().toString().split(" ").length > 2) {
						map_city = new HashMap<String, Object>();
						map_city.put("parameterName", "strCity");
						value = et_city.getText().toString().split(" ")[1];
						map_city.put("parameterValue", value);
				
						map_area = new HashMap<String, Object>();
						map_area.put("parameterName", "strArea");
						value = et_city.getText().toString().split(" ")[2];
						map_area.put("parameterValue", value);
					} else {
						map_city = new HashMap<String, Object>();
						map_city.put("parameterName", "strCity");
						value = et_city.getText().toString().split(" ")[0];
						map_city.put("parameterValue", value);
				
						map_area = new HashMap<String, Object>();
						map_area.put("parameterName", "strArea");
						value = et_city.getText().toString().split(" ")[1];
						map_area.put("parameterValue", value);
					}
					try {
						String json = NetUtile.getJsonInfo("GetCheckStationListByWhere", map_account,map_password, map_city, map_area);
						System.out.println(json);
						JSONObject jObject = new JSONObject(json);
						JSONArray jArray = jObject.getJSONArray("Info");
						if (jArray.length() > 0 && jArray != null) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jItem = jArray.getJSONObject(i);
								// 添加到Map集合
								Map<String, Object> map_info = new HashMap<String, Object>();
								map_info.put("id", jItem.getString("CheckStationID"));
								map_info.put("organize", jItem.getString("CheckStationName"));
								// Appended from the worker; MyHandler reads the list only after
								// message 2 arrives.
								list_info.add(map_info);
								System.out.println("======="+ list_info.size());
							}
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage(2);
								mHandler.sendMessage(msg);
							}
						} else {
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage(0);
								mHandler.sendMessage(msg);
							}
						}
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
			});
		}
	}
	
	/**
	 * 开启线程
	 * 
	 * @Title: startThread
	 * @Description: //开启线程
	 */
	private void startThread() {
		// The dialog is shown and the button disabled before queueing, so a second tap cannot
		// queue another submission; MyHandler re-enables the button on whatever code comes back.
		this.wdialog.show();
		btn_togo.setEnabled(false);
		// 线程池为空则创建对象
		if (threadPool == null)
			threadPool = MyApplication.getInstancePool();
		//SubmitReservation任务
		if (submitReservation == null) {
			submitReservation = new SubmitReservation();
		}
		// 将任务添加到线程池
		threadPool.execute(submitReservation); // SubmitReservation任务
	}
	
	/* (非 Javadoc) 
	 *<p>Title: onClick</p> 
	 * @param v 
	 * @see android.view.View.OnClickListener#onClick(android.view.View) 
	 */
	@Override
	public void onClick(View v) {
		// Handles back, booking, date field, city field and plate prefix taps by view id.
		switch (v.getId()) {
		case R.id.ib_Back:
			finish();
			break;
		// Booking: the checks run in order and the first one that fails shows a toast and returns.
		// The order is network, car types loaded, name, phone, plate prefix, plate, city and then
		// date.
		case R.id.btn_togo: // 预约按钮
			final String name = et_name.getText().toString().trim(); // 姓名
			final String phone = et_phone.getText().toString().trim(); // 电话号码
			// The plate is the prefix plus the uppercased number, so the length and format checks
			// below include the prefix characters.
			String car_No = et_carNumPrdfix.getText().toString().trim() + et_carNum.getText().toString().trim().toUpperCase(); // 车牌号
			// 判断网络
			if (!NetUtile.isNetworkConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "还没连网，请先连接网络", Toast.LENGTH_SHORT).show();
				return;
			} else if (list_carType.size() == 0) {
				Toast.makeText(getApplicationContext(), "网络信息差,获取数据失败,请重试", Toast.LENGTH_SHORT).show();
				getcarType();
				return;
			}
			 else if (name.isEmpty()) {
				Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (phone.isEmpty()) {
				Toast.makeText(getApplicationContext(), "电话不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (phone.length() < 11 && !phone.isEmpty()) {
				Toast.makeText(getApplicationContext(), "电话不足11位", Toast.LENGTH_SHORT).show();
				return;
			} else if (!CheckFormat.isMobileNO(phone) && !phone.isEmpty()) {
				Toast.makeText(getApplicationContext(), "电话格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}  else if (et_carNumPrdfix.getText().toString().trim().length() > 3) {
				Toast.makeText(getApplicationContext(), "请选择车牌号前缀", Toast.LENGTH_SHORT).show();
				return;
			} 
			
			else if (car_No.isEmpty()) {
				Toast.makeText(getApplicationContext(), "车牌号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (car_No.length() < 5 && !car_No.isEmpty()) {
				Toast.makeText(getApplicationContext(), "车牌号码不足5位", Toast.LENGTH_SHORT).show();
				return;
			} else if (!CheckFormat.isStrOrNum(car_No) && !car_No.isEmpty()) {
				Toast.makeText(getApplicationContext(), "车牌号码为数字或字母", Toast.LENGTH_SHORT).show();
				return;
			} else if (et_city.length() < 1) {
				Toast.makeText(getApplicationContext(), "请选择年检城市", Toast.LENGTH_SHORT).show();
				return;
			} else {
				String date = et_Date.getText().toString().trim();
				
				// 获取当前日期
				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				String dateString = formatter.format(currentTime);
				ParsePosition pos = new ParsePosition(8);
				formatter.parse(dateString, pos);
				String y = year + "";
				String d = day + "";
				String m = "";
				if (month < 9) {
					m = "0" + (month + 1);
				} else {
					m = "" + (month + 1);
				}
				if (day < 10) {
					d = "0" + day;
				} else {
					d = "" + day;
				}
				Log.d("date", "" + dateString);
				Log.d("date", "" + date);
				Log.d("day", y + m + d);
				// A chosen date before today is refused. With no date picked, year, month and day
				// still hold today from initView, so this test passes and the empty check below
				// catches it.
				if (Integer.parseInt(dateString) > Integer.parseInt(y + m + d)) {
					Toast.makeText(getApplicationContext(), "选择预约日期无效请重新选择", Toast.LENGTH_SHORT).show();
					return;
				} else if (date.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请选择预约日期", Toast.LENGTH_SHORT).show();
					return;
				}
				if (info == null) {
					info = new ReservationInfo();
				}
				info.setName(name);
				info.setPhone(phone);
				info.setCar_No(car_No);
				// For an ArrayAdapter the selected id equals the position, so it indexes
				// list_carType directly; the stored value is the type's id, not its label.
				info.setCar_type(list_carType.get((int) sp_car_type.getSelectedItemId()).get("id").toString());
				String address = et_city.getText().toString();
				if (!address.isEmpty()) {
					// The same word split as the station query, except that with two words the
					// first one fills both province and city.
					if (address.split(" ").length > 2) {
						info.setProvince(address.split(" ")[0]);
						info.setCity(address.split(" ")[1]);
						info.setArea(address.split(" ")[2]);
					} else {
						info.setProvince(address.split(" ")[0]);
						info.setCity(address.split(" ")[0]);
						info.setArea(address.split(" ")[1]);
					}
				}
				Log.d("tag", info.getOrganize()+"");
				// A station is required; the button stays disabled until MyHandler handles its
				// next message, for example after a new city is picked.
				if (list_info.size() == 0) {
					btn_togo.setEnabled(false);
					Toast.makeText(getApplicationContext(), "该地区没有年检机构,请重新选择", Toast.LENGTH_SHORT).show();
					Log.d("tag", "该地区没有年检机构");
					return;
				}
				String id = list_info.get((int) sp_organize.getSelectedItemId())
						.get("id").toString();
				// The station's id, not its name, is what SubmitReservation sends.
				info.setOrganize(id);
				info.setDate(date);
				// Stores the slot label itself, such as "09:00-10:00", which SubmitReservation
				// sends as strTimespan.
				info.setTime(list_time.get((int) sp_time.getSelectedItemId()));
				// The same end-hour test as the sp_time listener, but here a passed slot blocks
				// the booking.
				if (Integer.parseInt(dateString) == Integer.parseInt(y + m  + d )) {
					// 获取当前时间
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = sDateFormat.format(new java.util.Date());
					int hh = Integer.parseInt(time.substring(11, 13));
					int mm = Integer.parseInt(time.substring(14, 16));
					Log.d("time", "" + hh);
					Log.d("time", "" + mm);
					// 获取预约时间段，最后一位
					String sptime1 = list_time.get((int) sp_time.getSelectedItemId()).substring(0, 2);
					String sptime2 = list_time.get((int) sp_time.getSelectedItemId()).substring(6, 8);
					int time1 = Integer.parseInt(sptime1);
					int time2 = Integer.parseInt(sptime2);
					Log.d("times", time1 + "  " + time2);
					Log.d("time", et_Date.getText().toString().trim() + "---" + time.substring(0, 10));
					if (hh >= time2) {
						Toast.makeText(getApplicationContext(), "所选时间段已过,请重新选择", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Both store spinner positions, which SubmitReservation sends as decimal strings
				// under IsExemption and IsReplaceCheck.
				info.setIsExemption((int) sp_isExemption.getSelectedItemId());
				info.setReplacecheck((int) sp_replacecheck.getSelectedItemId());
				// 弹出询问框
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The text comes from ReservationInfo.toString, which reads several values
				// straight from the spinners.
				builder.setMessage(info.toString());
				builder.setTitle("信息确认");
				// 设置确定
				builder.setPositiveButton("预约",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Submission starts only from this positive button; the negative
								// button just closes the dialog.
								dialog.dismiss();
								// 开启线程执行预约
								startThread();
							}
						});
				// 设置否定按钮显示
				builder.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				// 显示对话框
				builder.create().show();
			}
			break;
		case R.id.et_Date: // 选择预约日期
			// 初始化DatePickerDialog对象
			if (mDatePickerDialog == null) {
				mDatePickerDialog = new DatePickerDialog(this,
						new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// 设置年份,月份,日期
								ReservationActivity.this.year = year;
								ReservationActivity.this.month = monthOfYear;
								ReservationActivity.this.day = dayOfMonth;
								// Not zero-padded: month 2 and day 5 give "year-3-5". This string
								// is sent as OrderDate and later as the booking date.
								et_Date.setText(year + "-" + (month + 1) + "-" + day);
								String date = et_Date.getText().toString().trim();
								
								// 获取当前日期
								Date currentTime = new Date();
								SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
								String dateString = formatter.format(currentTime);
								ParsePosition pos = new ParsePosition(8);
								formatter.parse(dateString, pos);
								String y = year + "";
								String d = day + "";
								String m = "";
								if (month < 9) {
									m = "0" + (month + 1);
								} else {
									m = "" + (month + 1);
								}
								if (day < 10) {
									d = "0" + day;
								} else {
									d = "" + day;
								}
								Log.d("date", "" + dateString);
								Log.d("date", "" + date);
								Log.d("day", y + m + d);
								// A past date only gets a toast; the field already shows it, and
								// the booking button refuses it again.
								if (Integer.parseInt(dateString) > Integer.parseInt(y + m + d)) {
									Toast.makeText(getApplicationContext(), "选择预约日期无效，请重新选择", Toast.LENGTH_SHORT).show();
									return;
								} else {
									wdialog.show();
									// Asks GetOrderTimeSpan for the selected station and date,
									// turns slot codes into hour labels and posts 10. Failures
									// post nothing, and the finally block still closes the wait
									// dialog.
									MyApplication.getInstancePool().execute(new Runnable() {
										@Override
										public void run() {
											//设置账号，密码，机构id，预约日期参数
											Map<String, Object> map_account = new HashMap<String, Object>();
											map_account.put("parameterName", "strAccount");
											map_account.put("parameterValue", account);
											Map<String, Object> map_password = new HashMap<String, Object>();
											map_password.put("parameterName", "strPassword");
											map_password.put("parameterValue", psw);
											Map<String, Object> map_ID = new HashMap<String, Object>();
											//添加一个机构id到Map集合_年检机构
											map_ID.put("parameterName", "strStationID");
											String value = null;
											// Before any station list exists, the station id is
											// sent as an empty string.
											if (list_info.size() > 0 && list_info != null) {
												value = list_info.get((int) sp_organize.getSelectedItemId()).get( "id").toString(); 
											}
											if (value == null) value = "";
											map_ID.put("parameterValue",  value);
											
											//添加预约日期到Map集合
											Map<String, Object> map_date = new HashMap<String, Object>();
											map_date.put("parameterName", "OrderDate");
											map_date.put("parameterValue", et_Date.getText().toString());
											try {
												//获得预约时段JSON字符串
												String json = NetUtile.getJsonInfo("GetOrderTimeSpan", map_account,map_password, map_ID, map_date);
												System.out.println("--------" + json);
												//解析JSonObject
												JSONObject jObject = new JSONObject(json);
												JSONArray jArray = jObject.getJSONArray("span");
												//清空list_time
												list_time = new ArrayList<String>();
												list_time.clear();
												if (jArray.length() > 0 && jArray != null) {
													for (int i = 0; i < jArray.length(); i++) {
														JSONObject jItem = jArray.getJSONObject(i);
														//添加到List集合
														String timespan = jItem.get("timespan").toString();
														Log.d("timespan", timespan);
														if (timespan .equals("H0910")){
															timespan = "09:00-10:00";
														}
														if (timespan .equals("H1011")){
															timespan = "10:00-11:00";
														}
														if (timespan .equals("H1112")){
															timespan = "11:00-12:00";
														}
														if (timespan .equals("H1213")){
															timespan = "12:00-13:00";
														}
														if (timespan .equals("H1314")){
															timespan = "13:00-14:00";
														}
														if (timespan .equals("H1415")){
															timespan = "14:00-15:00";
														}
														if (timespan .equals("H1516")){
															timespan = "15:00-16:00";
														}
														list_time.add(timespan);
														Log.d("cates", timespan);
													}
												}
												//发送Handler
												if (mHandler != null) {
													// Sent even for an empty array; message 10 then
													// leaves the spinner unchanged.
													Message msg = mHandler.obtainMessage(10);
													mHandler.sendMessage(msg);
												}
											} catch (IOException e) {
												e.printStackTrace();
											} catch (XmlPullParserException e) {
												e.printStackTrace();
											} catch (JSONException e) {
												e.printStackTrace();
											} finally {
												wdialog.dismiss();
											}
										}
									});
								}
							}
						}, year, month, day);
			}
			mDatePickerDialog.show();
			break;
		case R.id.et_city: // 预约城市
			// Opens the city picker with a fixed starting "address" extra and activityType 2; the
			// result comes back as request 1001.
			Intent intent = new Intent(getApplicationContext(), SelectCitiesDialogActivity.class);
			intent.putExtra("address", "四川");
			intent.putExtra("activityType", 2);
			startActivityForResult(intent, 1001);
			break;
		case R.id.et_carNumPrdfix: // 选择车牌号前缀
			Intent intentcar= new Intent(getApplicationContext(), SelectCarNumPrdfix.class);
			// The result comes back as request 1002 and sets the prefix text.
			startActivityForResult(intentcar, 1002);
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps each argument in a name/value map, sends SetOrderInfo and returns the raw reply. The
	 * maps are passed in a different order from the parameters: the date follows the car type,
	 * ahead of city and area. The organize value, a station id, is sent under strCheckStationName.
	 */
	private String callWebService_update(String account, String psw, String name,String phone,String car_No,String car_type,String city,String area,String organize,String date,String isExemption,String time,String IsReplaceCheck) throws IOException, XmlPullParserException {
		Map<String, Object> map_account = new HashMap<String, Object>();
		map_account.put("parameterName", "strAccount");
		map_account.put("parameterValue", account);
		Map<String, Object> map_password = new HashMap<String, Object>();
		map_password.put("parameterName", "strPassword");
		map_password.put("parameterValue", psw);
		
		Map<String, Object> map_name = new HashMap<String, Object>();
		map_name.put("parameterName", "strName");
		map_name.put("parameterValue", name);
		Map<String, Object> map_phone = new HashMap<String, Object>();
		map_phone.put("parameterName", "strPhone");
		map_phone.put("parameterValue", phone);
		Map<String, Object> map_car_No = new HashMap<String, Object>();
		map_car_No.put("parameterName", "strCarNumber");
		map_car_No.put("parameterValue", car_No);
		Map<String, Object> map_car_type = new HashMap<String, Object>();
		map_car_type.put("parameterName", "strCarType");
		map_car_type.put("parameterValue", car_type);
		Map<String, Object> map_city = new HashMap<String, Object>();
		map_city.put("parameterName", "strCity");
		map_city.put("parameterValue", city);
		Map<String, Object> map_area = new HashMap<String, Object>();
		map_area.put("parameterName", "strArea");
		map_area.put("parameterValue", area);
		Map<String, Object> map_organize = new HashMap<String, Object>();
		map_organize.put("parameterName", "strCheckStationName");
		map_organize.put("parameterValue", organize);
		Map<String, Object> map_date = new HashMap<String, Object>();
		map_date.put("parameterName", "strCheckTime");
		map_date.put("parameterValue", date);
		Map<String, Object> map_isExemption=new HashMap<String, Object>();
		map_isExemption.put("parameterName","IsExemption");
		map_isExemption.put("parameterValue", isExemption);
		Map<String, Object> map_time = new HashMap<String, Object>();
		map_time.put("parameterName", "strTimespan");
		map_time.put("parameterValue", time);
		Map<String, Object> map_replaceCheck = new HashMap<String, Object>();
		map_replaceCheck.put("parameterName", "IsReplaceCheck");
		map_replaceCheck.put("parameterValue", IsReplaceCheck);
		
		Log.d("tag", organize+"++++");
		return NetUtile.getJsonInfo("SetOrderInfo", map_account,map_password,map_name,map_phone,map_car_No,map_car_type,map_date,map_city,map_area,map_organize,map_isExemption,map_time,map_replaceCheck);
	}
	// 获取账号
	private void getAccount() {
		// This local sp hides the field; credentials come from "userInfo", and both default to
		// empty strings.
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		account = sp.getString("account", "");
		psw = sp.getString("psw", "");
		Log.d("account", account);
		// An empty account sends the user to login; onCreate still goes on with initView and
		// getcarType after this returns.
		if (account.isEmpty()) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
	
	/**
	 * Holds one booking form, filled on the UI thread in onClick and read by SubmitReservation on
	 * the worker thread.
	 */
	private class ReservationInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * car_type and organize hold ids from the server lists, time holds the slot label, and the
		 * location fields come from splitting the city text.
		 */
		private String name, phone,province, car_No, car_type, date, city, area, organize,time; // 姓名，电话，车牌号
		/**
		 * Spinner positions, not labels.
		 */
		private int isExemption;// 是否免检
		private int replacecheck;// 检测方式

		public int getIsExemption() {
			return isExemption;
		}

		public void setIsExemption(int isExemption) {
			this.isExemption = isExemption;
		}


		public String getCar_No() {
			return car_No;
		}

		public void setCar_No(String car_No) {
			this.car_No = car_No;
		}

	

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public ReservationInfo() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getCar_type() {
			return car_type;
		}

		public void setCar_type(String car_type) {
			this.car_type = car_type;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getOrganize() {
			return organize;
		}

		public void setOrganize(String organize) {
			this.organize = organize;
		}

		public int getReplacecheck() {
			return replacecheck;
		}

		public void setReplacecheck(int replacecheck) {
			this.replacecheck = replacecheck;
		}

		@Override
		public String toString() {
			// Car type, station, slot and check method are read from the current spinner
			// selections, not from the stored fields, so the confirmation shows labels while the
			// fields hold ids.
			String carType = sp_car_type.getSelectedItem().toString();
			String organize = sp_organize .getSelectedItem().toString();
			sp_isExemption.getSelectedItem().toString();
			String replacecheck=sp_replacecheck.getSelectedItem().toString();
			String time=sp_time.getSelectedItem().toString();
			return "姓        名：" + name + "\n电        话："+ phone + "\n车        牌：" + car_No + "\n车        型："+ carType + "\n省        份："+ province +"\n城        市："+ city +"\n区        域："+ area + "\n年检机构：" + organize + "\n预约时间：" + date+ "\n预约时段："+time +"\n检测方式："+replacecheck;
		}
	}
	
	/**
	 * Static with a weak reference so queued messages do not keep a finished activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler{
		WeakReference<ReservationActivity> wActivity;
		public MyHandler(ReservationActivity activity) {
			wActivity = new WeakReference<ReservationActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			ReservationActivity activity = wActivity.get();
			if (activity == null) {
				return;
			}
			Context context = activity.getApplicationContext();
			// Runs for every code, including -1 and -2 which have no case, so any reply closes the
			// dialog and re-enables booking.
			activity.wdialog.dismiss();
			activity.btn_togo.setEnabled(true);
			switch (msg.what) {
			case 1:
				if (activity.list_carType.size() > 0 && activity.list_carType != null) {
					activity.sp_car_type.setVisibility(View.VISIBLE);
					for (int i = 0; i < activity.list_carType.size(); i++) {
						// Added in list order, so spinner position i matches list_carType index i.
						activity.mCarTypeAdapter.add(activity.list_carType.get(i).get("carType").toString());
					}
					activity.mCarTypeAdapter.notifyDataSetChanged();
				}
				System.out.println("--------------------------------------------");
				break;
			case 2:// 年检机构列表获取成功，添加年检机构名称到Spinner中显示
				if (activity.list_info.size() > 0 && activity.list_info != null) {
					activity.sp_organize.setVisibility(View.VISIBLE);
					for (int i = 0; i < activity.list_info.size(); i++) {
						// Same ordering rule, tying organize spinner positions to list_info
						// indexes.
						activity.mOrganizeAdapter.add(activity.list_info.get(i).get("organize").toString());
					}
					activity.mOrganizeAdapter.notifyDataSetChanged();
				}
				break;
			case 10:// 预约时段获取成功，添加年检时段到Spinner中显示
				
				if (activity.list_time.size() > 0) {
					// Cleared first because every date pick reloads the slots.
					activity.adapter.clear();
					activity.sp_time.setVisibility(View.VISIBLE);
					for (int i = 0; i < activity.list_time.size(); i++) {
						activity.adapter.add(activity.list_time.get(i) .toString());
				    }
					activity.adapter.notifyDataSetChanged();
				}
				System.out.println("--------------------------------------------");
				break;
			case 0:// 该地区没有年检机构，清空年检机构Spinner
				activity.mOrganizeAdapter.clear();
				activity.mOrganizeAdapter.notifyDataSetChanged();
				break;
			case 3:
				Toast.makeText(context, "预约成功", Toast.LENGTH_SHORT).show();
				// On success the booking screen is replaced by BookReviewActivity.
				activity.startActivity(new Intent(context, BookReviewActivity.class));
				activity.finish();
				break;
			case -5:
				// reason was stored by parseJson_update before this message was posted.
				Toast.makeText(context, "预约失败，原因：" + activity.reason,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	
	// SubmitReservation任务，用来预约
	private class SubmitReservation implements Runnable {
		public SubmitReservation() {
		}
		@Override
		public void run() {
			try {
				// Sends the snapshot in info; network errors post -1, and XML or JSON errors post
				// -2.
				parseJson_update(callWebService_update(
						account, psw, info.getName(), info.getPhone(), info.getCar_No(), info.getCar_type(), info.getCity(), info.getArea(), info.getOrganize(), info.getDate(), info.getIsExemption()+"", info.getTime(),info.getReplacecheck()+""));
				Log.d("IsExemption",""+info.getIsExemption());
			} catch (IOException e) { // 请求数据错误
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(-1);
					mHandler.sendMessage(msg);
				}
			} catch (XmlPullParserException e) { // 返回数据异常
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
	 * The reply's "result" must equal "1" for success (code 3); otherwise "reason" is stored and
	 * -5 is posted. A reply without these keys throws JSONException, which SubmitReservation turns
	 * into -2.
	 */
	private void parseJson_update(String json) throws JSONException {
		Log.e("orderlog", "json=" + json);
		JSONObject jObject = new JSONObject(json);
		if (jObject.getString("result").equals("1")) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
			}
		} else {
			// Written before the post so the handler reads the new value.
			reason = jObject.getString("reason");
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(-5);
				mHandler.sendMessage(msg);
			}
		}
	}
}
