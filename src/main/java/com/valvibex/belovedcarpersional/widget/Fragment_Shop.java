/*
 * Shows a car shop screen made of a grid of car entries and a list of names sorted by the first
 * pinyin letter, with a side letter bar for jumping and a text box for filtering. onCreateView
 * reads the saved account, builds the views and adapters, starts a background fetch on the shared
 * thread pool and then adds fixed car entries. The worker parses JSON rows into list_temp and
 * posts numbered messages. MyHandler, on the main thread, moves those rows into the static list,
 * rebuilds and re-sorts SourceDateList and pushes it to the adapter. filterData always starts from
 * SourceDateList, so it sees whatever the handler last built.
 */
package com.valvibex.belovedcarpersional.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.HomeActivity;
import com.valvibex.belovedcarpersional.MyApplication;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.adapter.CarInfoAdapter;
import com.valvibex.belovedcarpersional.adapter.SortAdapter;
import com.valvibex.belovedcarpersional.entity.SortModel;
import com.valvibex.belovedcarpersional.utiles.NetUtile;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Fragment_Shop extends Fragment {

	private NoScroolGridView gv_car;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter Adapter;
	/**
	 * Static, so it is shared by every instance of this fragment; MyHandler case 1 replaces it
	 * wholesale, and filterData uses it as the unfiltered source.
	 */
	private static List<SortModel> SourceDateList;
	private ClearEditText mClearEditText;
	private static CharacterParser characterParser;
	private CarInfoAdapter car_adapter;
	private PinyinComparator pinyinComparator;
	private Run_getData run_getData_up;
	/**
	 * Raw rows with name, image and price keys behind the sort list; static so the static handler
	 * can append to it.
	 */
	private static List<Map<String, Object>> list;
	private static List<Map<String, Object>> car_list;
	private Context context;
	private ExecutorService threadPool;
	private String account;
	private String loginPsw;
	private ScrollView scrollView;
	private WaitDialog wdialog;
	private MyHandler mHandler;

	/**
	 * Hand-off buffer between the pool thread and the main thread, guarded by its own monitor.
	 */
	private ArrayList<Map<String, Object>> list_temp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shows a short notice and switches the host tab to index 0; the cast means this fragment
		// only works inside HomeActivity.
		Toast.makeText(getActivity(), "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT)
				.show();
		((HomeActivity) getActivity()).getTabHost().setCurrentTab(0);
		View view = inflater.inflate(R.layout.fragment_shop, null);
		// The lists are recreated on every onCreateView, so static rows from an earlier view are
		// dropped.
		list = new ArrayList<Map<String, Object>>();
		car_list = new ArrayList<Map<String, Object>>();
		list_temp = new ArrayList<Map<String, Object>>();
		threadPool = MyApplication.getInstancePool();
		context = getActivity();
		wdialog = new WaitDialog(context, R.style.WaitDialog, false);
		mHandler = new MyHandler(this);
		// getAccount must run before startThread because the worker reads account and loginPsw.
		// initView must run before addMenu, whose refreshData call needs car_adapter, and before
		// the fetch, because the handler uses Adapter.
		getAccount();
		initView(view);
		startThread(0);
		addMenu();
		return view;
	}

	/**
	 * 添加车型数据
	 */
	private void addMenu() {
		// list gets two entries and car_list gets ten; refreshData pushes car_list to the grid.
		// SourceDateList was already built from list in initView, so these two entries reach the
		// sort list only when MyHandler case 1 rebuilds it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "奥迪A3");
		map.put("image", R.drawable.carimage_03);
		map.put("price", "18.49-29.67万");
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "奥迪A4L");
		map1.put("image", R.drawable.carimage_06);
		map1.put("price", "27.28-57.81万");
		Map<String, Object> carmap = new HashMap<String, Object>();
		carmap.put("name", "奥迪A3");
		carmap.put("image", R.drawable.carimage_03);
		carmap.put("price", "18.49-29.67万");
		Map<String, Object> carmap1 = new HashMap<String, Object>();
		carmap1.put("name", "奥迪A4L");
		carmap1.put("image", R.drawable.carimage_06);
		carmap1.put("price", "27.28-57.81万");
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "奥迪A6L");
		map2.put("image", R.drawable.carimage_08);
		map2.put("price", "38.30-74.26万");
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "奥迪Q3");
		map3.put("image", R.drawable.carimage_10);
		map3.put("price", "24.98-42.88万");
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "奥迪Q5");
		map4.put("image", R.drawable.carimage_12);
		map4.put("price", "35.85-57.17万");
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", "奥迪A3");
		map5.put("image", R.drawable.carimage_03);
		map5.put("price", "18.49-29.67万");
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("name", "奥迪A4L");
		map6.put("image", R.drawable.carimage_06);
		map6.put("price", "27.28-57.81万");
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("name", "奥迪A6L");
		map7.put("image", R.drawable.carimage_08);
		map7.put("price", "38.30-74.26万");
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("name", "奥迪Q3");
		map8.put("image", R.drawable.carimage_10);
		map8.put("price", "24.98-42.88万");
		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("name", "奥迪Q5");
		map9.put("image", R.drawable.carimage_12);
		map9.put("price", "35.85-57.17万");
		list.add(carmap);
		list.add(carmap1);
		car_list.add(map);
		car_list.add(map1);
		car_list.add(map2);
		car_list.add(map3);
		car_list.add(map4);
		car_list.add(map5);
		car_list.add(map6);
		car_list.add(map7);
		car_list.add(map8);
		car_list.add(map9);
		car_adapter.refreshData(car_list);
	}

	private void initView(View view) {
		gv_car = (NoScroolGridView) view.findViewById(R.id.car_NoScroolGridView);
		sortListView =  (ListView) view.findViewById(R.id.country_lvcountry);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		// The side bar shows the touched letter in this TextView.
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = Adapter.getPositionForSection(s
								.charAt(0));
						// -1 means no entry starts with that letter, so the list keeps its
						// position.
						if (position != -1) {
							sortListView.setSelection(position);
						}

					}
				});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Toast.makeText(context,
						((SortModel) Adapter.getItem(position)).getName(),
						Toast.LENGTH_SHORT).show();
			}
		});
		// list is still empty here on first creation, because addMenu and the fetch have not run
		// yet.
		SourceDateList = filledData(list);
		Collections.sort(SourceDateList, pinyinComparator);
		Log.d("list.size()", list.size() + "");
		Adapter = new SortAdapter(context, SourceDateList, car_list);
		sortListView.setAdapter(Adapter);

		car_adapter = new CarInfoAdapter(context, car_list);
		gv_car.setAdapter(car_adapter);
		mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every keystroke; clearing the box restores the full list.
				filterData(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 根据ListView的所有子项的高度和 和 设置item 的params.height属性
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		if (Adapter == null) {
			return;
		}
		// Sums each row's natural height plus the dividers between rows. For example, 3 rows of
		// 60px with 1px dividers give 60*3 + 1*2 = 182. Rows come from the Adapter field, not from
		// the passed listView's adapter. With zero rows the divider term is negative.
		int totalHeight = 0;
		for (int i = 0; i < Adapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = Adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			// 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (Adapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

	/**
	 * Both 0 and 1 submit the same lazily created Run_getData(0), so repeated calls reuse one
	 * runnable; any other value does nothing.
	 */
	private void startThread(int upOrDown) {
		switch (upOrDown) {
		case 0:
			if (run_getData_up == null) {
				run_getData_up = new Run_getData(0);
			}
			threadPool.execute(run_getData_up);
			break;
		case 1:
			if (run_getData_up == null) {
				run_getData_up = new Run_getData(0);
			}
			threadPool.execute(run_getData_up);
			break;
		default:
			break;
		}
	}

	/**
	 * 调用webservice获取初始化列表数据
	 * 
	 * @param account
	 * @param loginPsw
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private String callWebService_getData(String account, String loginPsw)
			throws IOException, XmlPullParserException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parameterName", "strAccount");
		map.put("parameterValue", account);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("parameterName", "strPassword");
		map1.put("parameterValue", loginPsw);
		// Sends the account and password as two named parameters to the GetOrderInfoShort call;
		// the returned string is passed to parseJson_getData.
		return NetUtile.getJsonInfo("GetOrderInfoShort", map, map1);
	}

	/**
	 * 获取已保存的用户的账号信息
	 */
	private void getAccount() {
		// Activity中有一个getPreferences()方法，这个方法会根据调用此方法的Activity的类名创建一个单独的Preferences，
		// 只能在该Activity中使用。在同一个应用程序的其他Activity中通常不能使用使用getPreferences()，
		// 但是如果你要查找另外的Activity创建的Preferences就要使用getSharedPreferences方法。
		SharedPreferences sp = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Missing keys give empty strings, and these are still sent to the service.
		account = sp.getString("account", "");
		loginPsw = sp.getString("psw", "");
		Log.d("tag", account + "-------->>");
	}

	/**
	 * 解析返回的JSON格式的字符串数据
	 * 
	 * @param json
	 * @throws JSONException
	 */
	private void parseJson_getData(String json) throws JSONException {
		// 测试数据，忽略传入的json
		json = "{\"info\":[{\"id\":\"1\",\"name\":\"奥迪A3\",\"image\":\"http://img3.cache.netease.com/photo/0008/2015-12-21/120x90_BBCJ1Q872G2M0008.png\",\"price\":\"18.49-29.67万\",\"address\":\"示例区示例路1号\"},{\"id\":\"2\",\"name\":\"奥迪A4L\",\"image\":\"http://img3.cache.netease.com/photo/0008/2014-10-28/120x90_A9L2G4CC2V2M0008.png\",\"price\":\"27.28-57.81万\",\"address\":\"示例区示例路1号\"},{\"id\":\"3\",\"name\":\"奥迪A6L\",\"image\":\"http://img3.cache.netease.com/photo/0008/2014-10-28/120x90_A9L2O9IQ5AM90008.png\",\"price\":\"38.30-74.26万\",\"address\":\"示例区示例路1号\"},{\"id\":\"4\",\"name\":\"奥迪Q3\",\"image\":\"http://img4.cache.netease.com/photo/0008/2015-07-13/120x90_AUDPT6LV6BUP0008.png\",\"price\":\"24.98-42.88万\",\"address\":\"示例区示例路1号\"},{\"id\":\"5\",\"name\":\"奥迪Q5\",\"image\":\"http://img3.cache.netease.com/photo/0008/2014-11-07/120x90_AAFB1M6151OD0008.png\",\"price\":\"35.85-57.17万\",\"address\":\"示例区示例路1号\"}]}";

		System.out.println(json + "json----------" + account);
		// getJSONArray throws JSONException if info is absent, and Run_getData turns that into
		// message -2.
		JSONObject jo = new JSONObject(json);
		JSONArray jArray = jo.getJSONArray("info");
		if (jArray.length() > 0 && jArray != null) {
			JSONObject jItem;
			for (int i = 0; i < jArray.length(); i++) {
				jItem = jArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// get throws if a key is absent, which ends the loop with message -2 after earlier
				// rows were already posted.
				map.put("name", jItem.get("name"));
				map.put("image", jItem.get("image"));
				map.put("price", jItem.get("price"));
				// list_temp is filled on the worker thread and drained on the main thread by case
				// 1, both holding its lock.
				synchronized (list_temp) {
					list_temp.add(map);
				}
				Log.d("mHandler", "" + mHandler);
				Log.d("list_temp", "-------------");
				// Sends one message 1 per row. Since case 1 drains the whole buffer, later
				// messages may find it empty and do nothing.
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
				}
			}
			if (mHandler != null) {
				// Message 2 after the last row closes the wait dialog.
				Message msg = mHandler.obtainMessage(2);
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				// An empty info array sends 0.
				Message msg = mHandler.obtainMessage(0);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return
	 */
	private static List<SortModel> filledData(List<Map<String, Object>> list) {
		// Turns each row into a SortModel and takes its section letter from the pinyin of the
		// name. Pinyin starting with b gives B, while a digit or any other non-letter gives #. A
		// row missing name, image or price throws NullPointerException on toString. Empty pinyin
		// makes substring(0, 1) throw StringIndexOutOfBoundsException.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < list.size(); i++) {
			SortModel sortModel = new SortModel();
			// 添加string的信息
			sortModel.setName(list.get(i).get("name").toString());
			// 添加Map的信息
			sortModel.setImage(list.get(i).get("image").toString());
			sortModel.setPrice(list.get(i).get("price").toString());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(list.get(i).get("name")
					.toString());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// A row matches when its name contains the text or its pinyin starts with it; both tests
		// are case-sensitive as written.
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// For empty input the shared SourceDateList itself, not a copy, is sorted in place and
			// given to the adapter.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		Adapter.updateListView(filterDateList);
	}

	/**
	 * Runs the fetch and parse on the pool thread and reports failures as handler messages: -1 for
	 * IOException, -2 for JSON or XML parse errors.
	 */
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
				parseJson_getData(callWebService_getData(account, loginPsw));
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
	 * Static with a WeakReference, so a queued message does not keep the fragment reachable.
	 * Messages for a fragment that is collected or detached are dropped. The codes are -2 for a
	 * parse failure, -1 for a connection failure, 0 for an empty result, 1 for rows ready and 2
	 * for fetch done.
	 */
	private static class MyHandler extends Handler {
		WeakReference<Fragment_Shop> wActivity;

		public MyHandler(Fragment_Shop activity) {
			wActivity = new WeakReference<Fragment_Shop>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Fragment_Shop activity = wActivity.get();
			if (activity == null || activity.getActivity() == null) {
				return;
			}
			Context context = activity.getActivity();
			switch (msg.what) {
			case -2:
				Toast.makeText(context, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				activity.wdialog.dismiss();
				break;
			// No break here, so case 0 falls into -1. An empty result therefore also shows the
			// connection-failure toast and dismisses the dialog again.
			case 0:
				activity.wdialog.dismiss();
			case -1:
				Toast.makeText(context, "服务器连接失败，请检查网络连接", Toast.LENGTH_SHORT)
						.show();
				activity.wdialog.dismiss();
				break;
			case 1:
				// For each buffered row this appends to list, then rebuilds, re-sorts and pushes
				// the whole SourceDateList, so n rows cost n full rebuilds. Holding the lock stops
				// the worker from adding rows mid-loop, and the clear afterwards keeps rows from
				// being moved twice.
				synchronized (activity.list_temp) {
					if (activity.list_temp.size() > 0 && activity.list_temp != null) {
						for (int i = 0; i < activity.list_temp.size(); i++) {
							list.add(activity.list_temp.get(i));
							SourceDateList = filledData(list);
							// 根据a-z进行排序源数据
							Collections.sort(SourceDateList,
									activity.pinyinComparator);
							activity.Adapter.updateListView(SourceDateList);
							Log.d("list", list.get(i).toString());

						}

					}
					activity.list_temp.clear();
				}
				break;
			case 2:
				activity.wdialog.dismiss();
				break;
			}

		}
	}

}
