/*
 * Shows one booking's details and lets the user move it to a new date and hourly slot. The order
 * id comes from the launching Intent. Details are fetched on a pool thread, parsed into map_Info,
 * and handed to the UI thread through MyHandler (what 2) for setData. Picking a date fetches that
 * day's free slots into two parallel lists that the slot picker reads. The modify button checks
 * the booking and the chosen date and slot, then submits through NetWorkModel, whose success
 * callback returns RESULT_OK and closes the screen.
 */
package com.valvibex.belovedcarpersional;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.utiles.NetWorkModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;
import com.valvibex.belovedcarpersional.widget.WaitDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class BookReviewDetailActivity extends Activity implements View.OnClickListener {

	private String id;
	/**
	 * Date the user is aiming for, with month zero-based as in Calendar. initData sets these to
	 * today, and only onDateSet changes them, so the modify checks treat an unpicked date as
	 * today.
	 */
	private int year, month, day;
	/**
	 * Stays null until parseJSon runs on the worker thread. Its TimeBet entry holds the readable
	 * label (such as "09:00-10:00"), not the server code.
	 */
	private Map<String, String> map_Info;
	private WaitDialog wdialog;
	private MyHandler mHandler;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_carNo;
	private TextView tv_carType;
	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_organize;
	private TextView tv_address;
	private TextView tv_replaceCheck;
	private Button mButtonModify;
	private ImageButton ib_Back;
	private DatePickerDialog mDatePickerDialog;
	private Calendar mycalendar;
	private String account;
	private String password;
	private Context context;
	private String[] items;
	/**
	 * Server slot code sent on commit. parseJSon seeds it with the booking's own code, and the
	 * slot picker overwrites it, so a commit without picking a slot sends the original code.
	 */
	private String timeSpan;
	/**
	 * Index i here is the label for list_timeSpan's code at index i, because both lists are
	 * appended in the same loop pass.
	 */
	private List<String> list_time;
	private List<String> list_timeSpan;
	private NetWorkModel netWorkModel;
	private NetWorkModel.CommitInfoThread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_review_detail);
		context = this;
		// 获取Intent数据
		getIntentData();
		// 初始化控件
		initView();
		// initView must already have run, since it creates wdialog, mHandler and mycalendar, and
		// initData uses the calendar at once. MyHandler dismisses this dialog on any result
		// message.
		wdialog.show();
		// 提交网络请求
		initData();
	}

	/**
	 * Starts the detail fetch and prepares the listener for later modify requests. The credentials
	 * are read before the fetch is queued, because Run_GetData uses these fields.
	 */
	private void initData() {
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		account = UserUtils.getAccount(context);
		password = UserUtils.getPsw(context);
		MyApplication.getInstancePool().execute(new Run_GetData());
		
		//更改约检时间
		netWorkModel = new NetWorkModel(context);
		// One reusable commit task for the "UpdateOrderInfo" call, carrying its failure and
		// success messages. Each modify press passes it to commitInfo.
		thread = netWorkModel.new CommitInfoThread("UpdateOrderInfo", "修改时间失败", "修改成功", NetWorkModel.TYPE_ModifyOrderTime);
		netWorkModel.setOnNetWorkModel(new NetWorkModel.onNetWorkModel() {
			
			@Override
			public void onSuccess(Object info, int type) {
				// On success the caller gets RESULT_OK and this screen closes. On failure it stays
				// open so the user can choose again.
				wdialog.dismiss();
				Toast.makeText(context, String.valueOf(info), Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailure(String reason, int type) {
				wdialog.dismiss();
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		mButtonModify = (Button) findViewById(R.id.bt_bookReviewDetail_modify);
		ib_Back.setOnClickListener(this);
		mButtonModify.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_carNo = (TextView) findViewById(R.id.tv_carNo);
		tv_carType = (TextView) findViewById(R.id.tv_carType);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_organize = (TextView) findViewById(R.id.tv_organize);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_replaceCheck = (TextView) findViewById(R.id.tv_replaceCheck);
		tv_date.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		// 给tv_time和tv_date加下划线效果
		tv_time.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_time.getPaint().setAntiAlias(true);
		tv_date.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_date.getPaint().setAntiAlias(true);
		wdialog = new WaitDialog(this, R.style.WaitDialog, false);
		mHandler = new MyHandler(this);
		// Only used by initData to read today's year, month and day.
		mycalendar = Calendar.getInstance(Locale.CHINA);
	}

	private void getIntentData() {
		Intent i = getIntent();
		if (i != null) {
			id = i.getStringExtra("id");
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_date:
			// The picker opens on the current year, month and day fields, which is today or the
			// last date picked.
			mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, final int year,  int monthOfYear, int dayOfMonth) {
					BookReviewDetailActivity.this.year = year;
					BookReviewDetailActivity.this.month = monthOfYear;
					BookReviewDetailActivity.this.day = dayOfMonth;
					//获取当前日期时间
					Date currentTime = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
					String dateString = formatter.format(currentTime);
					String y = year + "";
					String d = day + "";
					String m = "";
					// month is zero-based, so it is padded while month + 1 is a single digit. For
					// example, month 2 gives "03" and month 10 gives "11". The day is padded below
					// 10 in the same way.
					if (month < 9) {
						m = "0" + (month + 1);
					} else {
						m = (month + 1) + "";
					}
					if (day < 10) {
						d = "0" + day;
					} else {
						d = day + "";
					}
					tv_date.setText(y + "-" + m + "-" + d);
					//比较所选日期是否小于当前日期 符合逻辑
					if (Integer.parseInt(dateString) > Integer.parseInt(y+m+d)) {
						Toast.makeText(getApplicationContext(), "选择预约日期无效，请重新选择", Toast.LENGTH_SHORT).show();
					} else {
							wdialog.show();
							// Fetches the free slots for the chosen date and station off the UI
							// thread. The date is sent as the yyyy-MM-dd text just set on tv_date.
							MyApplication.getInstancePool().execute(new Runnable() {
									
									@Override
									public void run() {
										Map<String, Object> map_account = new HashMap<String, Object>();
										map_account.put("parameterName", "strAccount");
										map_account.put("parameterValue", account);
										Map<String, Object> map_password = new HashMap<String, Object>();
										map_password.put("parameterName", "strPassword");
										map_password.put("parameterValue", password);
										Map<String, Object> map_ID = new HashMap<String, Object>();
										map_ID.put("parameterName", "strStationID");
										// A missing station id, or a booking not loaded, is sent as an empty string.
										String id = map_Info == null ? null : map_Info.get("CheckStationID");
										if (id == null) {
											id = "";
										}
										map_ID.put("parameterValue", id);
										Map<String, Object> map_date = new HashMap<String, Object>();
										map_date.put("parameterName", "OrderDate");
										map_date.put("parameterValue", tv_date.getText().toString());
										try {
											String json = NetUtile.getJsonInfo("GetOrderTimeSpan", map_account, map_password, map_ID, map_date);
											System.out.println("--------"+json);
											JSONArray jArray = new JSONObject(json).getJSONArray("span");
											list_time = new ArrayList<String>();
											list_time.clear();
											list_timeSpan = new ArrayList<String>();
											// Each server code is stored raw in list_timeSpan, and
											// its readable label goes into list_time. A code
											// outside the seven known hours is shown as the code
											// itself.
											if(jArray.length()>0 && jArray !=null)
											{
												for (int i = 0; i < jArray.length(); i++) {
													String timespan = jArray.getJSONObject(i).get("timespan").toString();
													Log.d("timespan", "" +timespan);
													list_timeSpan.add(timespan);
													if (timespan.equals("H0910")) {
														timespan = "09:00-10:00";
													}
													if (timespan.equals("H1011")) {
														timespan = "10:00-11:00";
													}
													if (timespan.equals("H1112")) {
														timespan = "11:00-12:00";
													}
													if (timespan.equals("H1213")) {
														timespan = "12:00-13:00";
													}
													if (timespan.equals("H1314")) {
														timespan = "13:00-14:00";
													}
													if (timespan.equals("H1415")) {
														timespan = "14:00-15:00";
													}
													if (timespan.equals("H1516")) {
														timespan = "15:00-16:00";
													}
													list_time.add(timespan);
												}
											}
										} catch (IOException e) {
											e.printStackTrace();
										} catch (XmlPullParserException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										}finally{
											// The dialog is dismissed whether or not the fetch
											// succeeded. On failure the lists are left as they
											// were just built, which may be empty.
											wdialog.dismiss();
										}
									}
								});
							}
						}
				},year, month, day);
			mDatePickerDialog.show();
			break;
		case R.id.tv_time:
			Log.i("lzy", "list_span="+list_time);
			// The lists exist only after a date has been picked and its slots fetched. Until then
			// the user is asked to pick a date first.
			if (list_time != null && list_time.size() > 0) {
				items = new String[list_time.size()];
				for (int i = 0; i < list_time.size(); i++) {
					items[i] = list_time.get(i);
				}
				new AlertDialog.Builder(context).setTitle("修改预约时段").setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tv_time.setText(items[which]);
								// The chosen label is shown, while the matching server code is
								// kept for the commit.
								timeSpan = list_timeSpan.get(which);
							}
						}).show();
			} else {
				Toast.makeText(context, "请先选择日期", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_bookReviewDetail_modify:
			// Nothing to change until the booking has loaded.
			if (map_Info == null) {
				break;
			}
			//比较当前时间与预约时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Builds "yyyy-MM-dd HH:mm:00" from the stored date and the start of the label. For
			// example, date plus "09:00-10:00" gives "... 09:00:00". An unmapped code such as
			// "H1617" fails to parse and only logs the error.
			String date = map_Info.get("OrderDate").split("T")[0];
			String time = map_Info.get("TimeBet").split("-")[0];
			StringBuffer sb = new StringBuffer();
			sb.append(date);
			sb.append(" ");
			sb.append(time);
			sb.append(":00");
			try {
				Date orderTime = sdf.parse(sb.toString());
				Log.i("lzy", "预约的时间："+orderTime.getTime());
				Log.i("lzy", "当前时间："+System.currentTimeMillis());
				// The existing booking must start at least one hour (3,600,000 ms) from now to be
				// changed.
				if (orderTime.getTime()-System.currentTimeMillis()<1*60*60*1000) {
					Toast.makeText(context, "抱歉，已经过了修改预约的时间", Toast.LENGTH_SHORT).show();
				}else {
					//比较当前日期与预约日期
					//获取当前日期时间
					Date currentTime = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
					String dateString = formatter.format(currentTime);
					// Repeats the onDateSet formatting on the fields to compare the target date
					// with today.
					String y = year + "";
					String d = day + "";
					String m = "";
					if (month < 9) {
						m = "0" + (month + 1);
					} else {
						m = (month + 1) + "";
					}
					if (day < 10) {
						d = "0" + day;
					} else {
						d = day + "";
					}
					if (Integer.parseInt(dateString) > Integer.parseInt(y+m+d)) {
						Toast.makeText(context , "选择预约日期无效请重新选择", Toast.LENGTH_SHORT).show();
					} else {
						//如果预约日期等于当前日期
						if (Integer.parseInt(dateString) == Integer.parseInt(y+m+d)) {
							//获取当前日期时间
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// Characters 11 to 13 of "yyyy-MM-dd HH:mm:ss" are the hour, from 00
							// to 23.
							String timeNow = sDateFormat.format(new java.util.Date());
							String hh = timeNow.substring(11, 13);
							//获取选择的时间段
							String chosenSpan = tv_time.getText().toString();
							// Characters 6 to 8 of a label such as "09:00-10:00" are "10", the
							// slot's end hour. The current hour at or past it means today's slot
							// is over. An unmapped code shown as itself has no end hour and is never
							// taken as over.
							String hhMax = chosenSpan.length() < 8 ? "24" : chosenSpan.substring(6, 8);
							//当前时间的小时
							int time_hh = Integer.parseInt(hh);
							//选择的预约时间段最大值
							int time_hhMax = Integer.parseInt(hhMax);
							//如果当前时间大于等于预约时间段最大值，则说明时间已经过了
							if (time_hh>=time_hhMax) {
								Toast.makeText(context , "所选时间段已过,请重新选择", Toast.LENGTH_SHORT).show();
							}else {
								// 检查参数是否一致
								if (map_Info.get("OrderDate").equals(tv_date.getText().toString())
										&& tv_time.getText().toString().equals(map_Info.get("TimeBet"))) {
									Toast.makeText(context, "请选择不同的预约时间", Toast.LENGTH_SHORT).show();
								}else {
									// The request is sent only when the date or the slot label
									// differs from the loaded booking. The id sent is the order id
									// from the Intent.
									wdialog.show();
									netWorkModel.commitInfo(thread, account, password, id,
											tv_date.getText().toString(), timeSpan);
								}
							}
						}else {
							// 检查参数是否一致
							if (map_Info.get("OrderDate").equals(tv_date.getText().toString())
									&& tv_time.getText().toString().equals(map_Info.get("TimeBet"))) {
								Toast.makeText(context, "请选择不同的预约时间", Toast.LENGTH_SHORT).show();
							}else {
								// For a later day, no hour check is needed, only the check that
								// something has changed.
								wdialog.show();
								netWorkModel.commitInfo(thread, account, password, id,
										tv_date.getText().toString(), timeSpan);
							}
						}
					}
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.ib_Back:
			finish();
			break;
		default:
			break;
		}

	}

	private void setData() {
		if (map_Info != null) {
			tv_name.setText(map_Info.get("Name"));
			tv_phone.setText(map_Info.get("Mobile"));
			tv_carNo.setText(map_Info.get("CarNumber"));
			tv_carType.setText(map_Info.get("TypeName"));
			tv_date.setText(map_Info.get("OrderDate"));
			tv_time.setText(map_Info.get("TimeBet"));
			tv_organize.setText(map_Info.get("CheckStationName"));
			tv_address.setText(map_Info.get("CheckStationAddress"));
			// "0" shows the self-inspection label. Any other value shows the on-site inspection
			// label.
			tv_replaceCheck.setText(map_Info.get("InspectionPending").equals("0") ? "自行检测"
					: "上门代检");
		}
	}

	/**
	 * Sends the account, password and order id as name/value parameter maps to
	 * GetOrderInfoByOrderID and returns the raw JSON text. It blocks, so it runs only on the pool
	 * thread.
	 */
	private String callWebService(String account, String psw, String id)
			throws IOException, XmlPullParserException {
		Map<String, Object> map_account = new HashMap<String, Object>();
		map_account.put("parameterName", "strAccount");
		map_account.put("parameterValue", account);
		Map<String, Object> map_password = new HashMap<String, Object>();
		map_password.put("parameterName", "strPassword");
		map_password.put("parameterValue", psw);
		Map<String, Object> map_orderID = new HashMap<String, Object>();
		map_orderID.put("parameterName", "OrderID");
		map_orderID.put("parameterValue", id);
		Log.d("id", "=====" + id);
		return NetUtile.getJsonInfo("GetOrderInfoByOrderID", map_account, map_password, map_orderID);
	}

	/**
	 * Reads the first entry of the "City" array. An empty array or a missing key throws
	 * JSONException, which Run_GetData reports as what -2. When parsing succeeds, it posts what 2
	 * so setData runs on the UI thread.
	 */
	private void parseJSon(String json) throws JSONException {
		Log.d("lzy", "---------" + json);
		JSONArray jArray = new JSONObject(json).getJSONArray("City");
		JSONObject jItem = jArray.getJSONObject(0);
		if (map_Info == null)
			map_Info = new HashMap<String, String>();
		map_Info.put("Name", jItem.getString("Name"));
		map_Info.put("Mobile", jItem.getString("Mobile"));
		map_Info.put("CarNumber", jItem.getString("CarNumber"));
		map_Info.put("TypeName", jItem.getString("TypeName"));
		map_Info.put("OrderNO", jItem.getString("OrderNO"));
		map_Info.put("CheckStationPhone",
				jItem.getString("CheckStationPhone"));
		map_Info.put("CheckStationID", jItem.getString("CheckStationID"));
		// Keeps only the first 10 characters, the yyyy-MM-dd part, so the value compares directly
		// with tv_date text.
		String OrderDate = jItem.get("OrderDate").toString().substring(0, 10);
		map_Info.put("OrderDate", OrderDate);
		map_Info.put("JLRQ", jItem.getString("JLRQ"));
		String TimeBet = jItem.get("TimeBet").toString();
		//记录time_span
		timeSpan = TimeBet;
		// Same code-to-label mapping as the slot fetch. The modify checks rely on this label form
		// to find the slot's start and end hours.
		if (TimeBet.equals("H0910")) {
			TimeBet = "09:00-10:00";
		}
		if (TimeBet.equals("H1011")) {
			TimeBet = "10:00-11:00";
		}
		if (TimeBet.equals("H1112")) {
			TimeBet = "11:00-12:00";
		}
		if (TimeBet.equals("H1213")) {
			TimeBet = "12:00-13:00";
		}
		if (TimeBet.equals("H1314")) {
			TimeBet = "13:00-14:00";
		}
		if (TimeBet.equals("H1415")) {
			TimeBet = "14:00-15:00";
		}
		if (TimeBet.equals("H1516")) {
			TimeBet = "15:00-16:00";
		}
		map_Info.put("TimeBet", TimeBet);
		map_Info.put("CheckStationName",
				jItem.getString("CheckStationName"));
		map_Info.put("CheckStationAddress",
				jItem.getString("CheckStationAddress"));
		map_Info.put("InspectionPending",
				jItem.getString("InspectionPending"));
		// mHandler is null only if initView has not run. The message is queued to the main looper,
		// where setData fills the views.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(2);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs the detail request on a pool thread and turns each failure into a handler message: what
	 * -1 for connection errors, and what -2 for response or parse errors.
	 */
	private class Run_GetData implements Runnable {

		public Run_GetData() {
		}

		@Override
		public void run() {
			try {
				String json = callWebService(account, password, id);
				parseJSon(json);
			} catch (JSONException e) {
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(-2);
					mHandler.sendMessage(msg);
					Log.d("msg", "<------->" + msg);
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
			}
		}
	}

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep a finished screen
	 * alive. Messages that arrive after the activity is collected are dropped.
	 */
	private static class MyHandler extends Handler {

		WeakReference<BookReviewDetailActivity> wActivity;

		public MyHandler(BookReviewDetailActivity activity) {
			wActivity = new WeakReference<BookReviewDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BookReviewDetailActivity activity = wActivity.get();
			if (activity == null) {
				return;
			}
			Context context = activity.getApplicationContext();
			// Every message ends the loading state, whether it carries success or an error.
			activity.wdialog.dismiss();
			switch (msg.what) {
			case -1:
				Toast.makeText(context, "服务器连接失败，请检查网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case -2:
				Toast.makeText(context, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				// 设置到UI显示
				activity.setData();
				break;
			default:
				break;
			}
		}
	}
}
