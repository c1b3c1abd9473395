/*
 * Shows a list of traffic-violation records and lets the user pick a car. startThread records
 * which kind of load is running in threadType, clears lists, stamps strTime and hands a cached
 * Run_getData to the shared pool. On that worker thread, callWebService_getData sends the request
 * and parseJson_getData turns each record into a map in list_temp, posting message codes to
 * MyHandler. MyHandler runs on the main thread, moves list_temp into lists and ends the refresh or
 * load-more state. list_temp is the only buffer touched from both threads, so every access to it
 * locks on it.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.adapter.PeccancyAdapter;
import com.valvibex.belovedcarpersional.entity.MyCarInfos;
import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.widget.WaitDialog;
import com.valvibex.swipemenulistview.SwipeMenu;
import com.valvibex.swipemenulistview.SwipeMenuCreator;
import com.valvibex.swipemenulistview.SwipeMenuItem;
import com.valvibex.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查违章界面
 */
public class PeccancyActivity extends Activity implements View.OnClickListener,
		SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.IOnLoadMoreListener,
		SwipeMenuListView.IOnRefreshListener {
	private ImageButton ib_Back;
	private ImageButton ib_Menu;
	private TextView tv_car_No;
	private TextView tv_addCar;
	private TextView tv_NO_Proces,tv_Procesing,tv_Procesed;
	private SwipeMenuListView lv_list;
	private ArrayList<Map<String, Object>> lists;
	private PeccancyAdapter adapter;
	private ExecutorService threadPool;
	private WaitDialog wdialog;
	private MyHandler mHandler;
	private String account;
	private String loginPsw;
	/**
	 * Fixed value sent as the "strtop" request parameter.
	 */
	String strtop = "5";
	/**
	 * Overwritten with the current time by startThread before each request, so the worker thread
	 * reads the stamp of the latest load.
	 */
	String strTime = "";
	/**
	 * Buffer between the worker thread (which fills it) and MyHandler (which drains it into
	 * lists); both sides lock on this list.
	 */
	private ArrayList<Map<String, Object>> list_temp;	
	/**
	 * 0 for pull-down refresh, 1 for load-more; MyHandler reads it to choose between
	 * onRefreshComplete and onLoadMoreComplete.
	 */
	private int threadType;
	/**
	 * Created on first use by startThread and reused for later requests of the same kind.
	 */
	private Run_getData run_getData_up;
	private Run_getData run_getData_down;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peccancy);
		// finish() only asks for the activity to close, so the setup and first load below still
		// run.
		Toast.makeText(this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
		finish();
		initView();		
		getAccount();
		startThread(0);
	}

	/**
	 * 获取账号等数据
	 */
	private void getAccount() {
		// Reads the credentials from the private "userInfo" preferences; when a key is missing,
		// the request is sent with an empty string.
		SharedPreferences sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		account=sp.getString("account", "");
		loginPsw=sp.getString("psw", "");
		Log.d("tag",account+"-------->>");
	}

	/**
	 * 初始化界面view
	 */
	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		ib_Menu = (ImageButton) findViewById(R.id.ib_Menu);
		ib_Menu.setVisibility(View.GONE);
		tv_addCar = (TextView) findViewById(R.id.tv_addCar);
		tv_addCar.setOnClickListener(this);
		tv_car_No = (TextView) findViewById(R.id.tv_car_No);
		tv_NO_Proces = (TextView) findViewById(R.id.tv_NO_Proces);
		tv_NO_Proces.setOnClickListener(this);
		tv_Procesing = (TextView) findViewById(R.id.tv_Procesing);
		tv_Procesing.setOnClickListener(this);
		tv_Procesed = (TextView) findViewById(R.id.tv_Procesed);
		tv_Procesed.setOnClickListener(this);
		lv_list = (SwipeMenuListView) findViewById(R.id.lv_list);
		lv_list.setOnMenuItemClickListener(this);
		lv_list.setOnRefreshListener(this);
		lv_list.setOnLoadMoreListener(this);
		// createButton must run after lv_list is found, because it installs the menu creator on
		// it.
		lv_list.removeFootView();
		createButton();
		wdialog = new WaitDialog(this, R.style.WaitDialog, false);
		// Built here on the main thread, so its messages are handled on the main thread.
		mHandler = new MyHandler(this);
        threadPool=MyApplication.getInstancePool();
		lists = new ArrayList<Map<String, Object>>();
		list_temp = new ArrayList<Map<String, Object>>();
		// The adapter shares the same lists instance that MyHandler appends to.
		adapter = new PeccancyAdapter(this, lists);
		lv_list.setAdapter(adapter);
	}
	
	/**
	 * 调用接口返回数据
	 */
	private String callWebService_getData(String mAccount,String mPassword) throws IOException,
			XmlPullParserException {		
		// Each parameter is a name/value map; they are passed to NetUtile.getJsonInfo with top
		// first, then time, account and password.
		Map<String, Object> map_account = new HashMap<String, Object>();
		map_account.put("parameterName", "strAccount");
		map_account.put("parameterValue", mAccount);
		
		Map<String, Object> map_password = new HashMap<String, Object>();
		map_password.put("parameterName", "strPassword");
		map_password.put("parameterValue", mPassword);
		
		Map<String, Object> map_top = new HashMap<String, Object>();
		map_top.put("parameterName", "strtop");
		map_top.put("parameterValue", strtop);
		
		Map<String, Object> map_time = new HashMap<String, Object>();
		map_time.put("parameterName", "strTime");
		map_time.put("parameterValue", strTime);
		
		// 连接，获取数据
		return NetUtile.getJsonInfo("GetOrderInfoShort",map_top, map_time, map_account, map_password);

	}
	

	/*
	 * 解析 JSONObject数据
	 */
	private void parseJson_getData(String json) throws JSONException {
		// Runs on the pool thread, so results reach the UI only through mHandler messages.
		Log.d("json", "---------->" + json);
		// 使用固定的模拟数据代替接口返回的数据
		json="{\"info\":[{\"id\":\"1\",\"time\":\"2015-12-21 15:39:18\",\"type\":\"高速违章停车\",\"deductScore\":\"6\",\"deductMoney\":\"200\",\"place\":\"二环科华路口\"}," +
                "{\"id\":\"2\",\"time\":\"2015-12-21 15:45:15\",\"type\":\"高速违章停车\",\"deductScore\":\"6\",\"deductMoney\":\"200\",\"place\":\"成南高速\"}," +
                "{\"id\":\"3\",\"time\":\"2015-12-21 15:46:23\",\"type\":\"超速20%-50%\",\"deductScore\":\"6\",\"deductMoney\":\"200\",\"place\":\"武科西二路\"}," +
                "{\"id\":\"4\",\"time\":\"2015-12-21 15:47:10\",\"type\":\"超速20%-50%\",\"deductScore\":\"6\",\"deductMoney\":\"200\",\"place\":\"二环科华路口\"}," +
                "{\"id\":\"1\",\"time\":\"2015-12-21 15:39:18\",\"type\":\"超速50%以上\",\"deductScore\":\"6\",\"deductMoney\":\"200\",\"place\":\"三环路东5段\"}]}";
		
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jArray = jsonObject.getJSONArray("info");

		
		// Sends one what=1 per record, then a single what=2, or just what=0 when "info" is empty.
		// For the five fixed records, that is five 1s followed by one 2.
		if (jArray.length() > 0 && jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jItem = jArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// get() throws JSONException when a key is missing; Run_getData turns that into
				// message -2.
				map.put("type", jItem.get("type"));
				map.put("deductScore", jItem.get("deductScore"));
				map.put("deductMoney", jItem.get("deductMoney"));
				map.put("place", jItem.get("place"));	
				map.put("time", jItem.get("time"));		
				// Locked because MyHandler may be draining list_temp at the same moment.
				synchronized (list_temp) {
					list_temp.add(map);
				}
				
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
				}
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
	}

	/**
	 * 获取数据
	 * 
	 * @param upOrDown
	 *            0:下拉刷新；1：上拉加载
	 */
	private void startThread(int upOrDown) {
		switch (upOrDown) {
		case 0:
			// Both branches clear lists before loading, so a load-more replaces the rows instead
			// of appending to them.
			threadType = 0;
			lists.clear();
			if (run_getData_up == null) {
				run_getData_up = new Run_getData(0);
			}
			//追加时间
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new java.util.Date());
			// Set before execute so the worker sends the time of this request.
			strTime = date;
			
			// The shared pool gives no order guarantee between repeated submissions of the same
			// Runnable.
			threadPool.execute(run_getData_up);
			break;
		case 1:
			threadType = 1;
			lists.clear();
			if (run_getData_down == null) {
				run_getData_down = new Run_getData(1);
			}
			//加载时间
			SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String Date1 = DateFormat.format(new java.util.Date());
			strTime = Date1;
			
			threadPool.execute(run_getData_down);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// All three status tabs send the same request; they differ only in which tab gets the
		// highlight colour.
		switch (v.getId()) {
		case R.id.tv_addCar:
			Intent intent = new Intent(getApplicationContext(),
					AddCarInfoActivity.class);
			// The request code 1001 is matched in onActivityResult.
			startActivityForResult(intent, 1001);
			break;
		case R.id.tv_NO_Proces:
			tv_NO_Proces.setBackgroundColor(getResources().getColor(R.color.click_theme));
			tv_Procesing.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			tv_Procesed.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			// Clears and refreshes the adapter at once, so old rows vanish before the new load
			// starts.
			lists.clear();
			adapter.refreshData(lists);
			startThread(0);
			break;
		case R.id.tv_Procesing:
			tv_NO_Proces.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			tv_Procesing.setBackgroundColor(getResources().getColor(R.color.click_theme));
			tv_Procesed.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			lists.clear();
			adapter.refreshData(lists);
			startThread(0);
			break;
		case R.id.tv_Procesed:
			tv_NO_Proces.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			tv_Procesing.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			tv_Procesed.setBackgroundColor(getResources().getColor(R.color.click_theme));
			lists.clear();
			adapter.refreshData(lists);
			startThread(0);
			break;
		case R.id.ib_Back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加数据模拟数据
	 */
	private void addData() {
		// Appends five fixed records to lists without clearing it first, then redraws the adapter.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "高速违章停车");
		map.put("deductScore", "6");
		map.put("deductMoney", "200");
		map.put("place", "二环科华路口");
		map.put("time", "2015-12-21 15:39:18");

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("type", "高速违章停车");
		map1.put("deductScore", "6");
		map1.put("deductMoney", "200");
		map1.put("place", "成南高速");
		map1.put("time", "2015-12-21 15:45:15");

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("type", "超速20%-50%");
		map2.put("deductScore", "6");
		map2.put("deductMoney", "200");
		map2.put("place", "武科西二路");
		map2.put("time", "2015-12-21 15:46:23");

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("type", "超速20%");
		map3.put("deductScore", "3");
		map3.put("deductMoney", "200");
		map3.put("place", "二环科华路口");
		map3.put("time", "2015-12-21 15:47:10");

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("type", "超速50%以上");
		map4.put("deductScore", "12");
		map4.put("deductMoney", "2000");
		map4.put("place", "三环路东5段");
		map4.put("time", "2015-12-21 15:48:14");

		lists.add(map);
		lists.add(map1);
		lists.add(map2);
		lists.add(map3);
		lists.add(map4);
		adapter.refreshData(lists);
	}

	/**
	 * 创建按钮
	 */
	private void createButton() {
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				// Each row gets one action item, 90dp wide, on an orange background.
				SwipeMenuItem changeItem = new SwipeMenuItem(
						getApplicationContext());
				changeItem.setBackground(new ColorDrawable(Color
						.parseColor("#FFA500")));
				changeItem.setWidth(dp2px(90));
				changeItem.setTitle("去处理");
				changeItem.setTitleSize(18);
				changeItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(changeItem);

			}
		};
		// set creator
		lv_list.setMenuCreator(creator);
	}

	/**
	 * Converts dp to pixels with the screen density and truncates the result; at density 2.0, 90dp
	 * becomes 180px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
	}

	@Override
	public void OnRefresh() {
		startThread(0);
	}

	@Override
	public void OnLoadMore() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from the add-car screen (request 1001) updates the shown
		// licence, read from the serialized "carInfo" extra.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			tv_car_No.setText(((MyCarInfos.MyCarInfo) data.getSerializableExtra("carInfo")).getCarLicense());
		}
	}
	
	//线程获取数据
	private class Run_getData implements Runnable {
		private int id;
		private int upOrDown;

		public Run_getData(int upOrDown) {
			this.id = id;
			this.upOrDown = upOrDown;
		}

		@Override
		public void run() {
			try {
				// Runs both the request and the parse on this pool thread; IOException posts -1,
				// while JSON and XML parse errors post -2.
				parseJson_getData(callWebService_getData(account,loginPsw));
			} catch (JSONException e) {
				e.printStackTrace();
				
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(-2);
					mHandler.sendMessage(msg);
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
	 * Holds the activity only weakly, so a pending message does not keep a closed activity alive.
	 * Messages that arrive after it has been collected are dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<PeccancyActivity> wActivity;

		public MyHandler(PeccancyActivity activity) {
			wActivity = new WeakReference<PeccancyActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			final PeccancyActivity activity = wActivity.get();
			if (activity == null) {
				return;
			}
			Context context = activity.getApplicationContext();
			switch (msg.what) {
			// -2 is a parse failure and -1 a connection failure; both show a toast, dismiss the
			// dialog and end whichever load threadType names.
			case -2:
				Toast.makeText(context, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
				activity.wdialog.dismiss();
				switch (activity.threadType) {
				case 0:
					activity.lv_list.onRefreshComplete();
					break;
				case 1:
					activity.lv_list.onLoadMoreComplete(false);
					break;
				}
				break;
			case -1:
				Toast.makeText(context, "服务器连接失败，请检查网络连接", Toast.LENGTH_SHORT)
						.show();
				activity.wdialog.dismiss();
				switch (activity.threadType) {
				case 0:
					activity.lv_list.onRefreshComplete();
					break;
				case 1:
					activity.lv_list.onLoadMoreComplete(false);
					break;
				}
				break;
			// 0 means no records came back; only this path passes true to onLoadMoreComplete.
			case 0:
				activity.wdialog.dismiss();
				switch (activity.threadType) {
				case 0:
					activity.lv_list.onRefreshComplete();
					Toast.makeText(context, "已更新至最新", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					activity.lv_list.onLoadMoreComplete(true);
					break;
				}
				break;
			case 1:
				// One what=1 can drain every record buffered so far, so later what=1 messages may
				// find list_temp empty and do nothing. The adapter is refreshed once per moved
				// row.
				synchronized (activity.list_temp) {
					if (activity.list_temp.size() > 0 && activity.list_temp != null) {
						for (int i = 0; i < activity.list_temp.size(); i++) {
							activity.lists.add(activity.list_temp.get(i));
							activity.adapter.refreshData(activity.lists);
						}
						activity.list_temp.clear();
					}
				}
				break;
			// 2 follows the last record and ends the refresh or load-more state without a toast.
			case 2:
				activity.wdialog.dismiss();
				switch (activity.threadType) {
				case 0:
					activity.lv_list.onRefreshComplete();
					break;
				case 1:
					activity.lv_list.onLoadMoreComplete(false);
					break;
				}
				break;
			}

		}
	}
}
