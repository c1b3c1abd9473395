/*
 * Shows a pull-to-refresh list of shops, loaded through StoreModel and sorted by computed distance
 * or sales. Each pull sets state before calling getInfo, and the onSuccess callback in initData
 * reads state to pick a branch. A REFRESH or NORMAL result clears both lists and starts a Baidu
 * location client. MyLocationListenner then computes each shop's distance from the first fix,
 * fills the lists, updates the adapter and tears the client down. A LOAD result reuses the stored
 * coordinates and appends new rows. quondam records the chosen sort option, and the adapter and
 * item clicks use it to pick between defaultList and list_shops.
 */
package com.valvibex.belovedcarpersional;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valvibex.belovedcarpersional.adapter.ChildAdapter;
import com.valvibex.belovedcarpersional.adapter.ShopsListAdapter;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.entity.CarWashShopList.CarWashShopListInfo;
import com.valvibex.belovedcarpersional.utiles.StoreModel;
import com.valvibex.belovedcarpersional.utiles.StoreModel.GetJsonInfoThread;
import com.valvibex.belovedcarpersional.utiles.StoreModel.onNetWorkModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;
import com.valvibex.belovedcarpersional.widget.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class ShopsListSheetSprayActivity extends MyBaseActivity implements
		OnClickListener, OnItemClickListener {
	private ClearEditText mClearEditText;
	private PullToRefreshListView lv_shops;
	/**
	 * Size of the last list received. A LOAD response of the same size means the server had no
	 * more rows.
	 */
	protected int count;
	private static final int LOAD_COUNT = 10;
	/**
	 * Pages requested so far. Each page is LOAD_COUNT rows.
	 */
	private int loadMoreCount = 1;
	private ShopsListAdapter adapter;
	private List<CarWashShopListInfo> defaultList;
	private CarWashShopList carWashShopList;
	private TextView btn_choose, btn_search;
	private LocationClient mLocClient;
	private MyLocationListenner myListener = null;
	private BaiduMap mBaiduMap;
	private MapView mMapView = null;
	/**
	 * Screen size from initView, used as the popup's width and height.
	 */
	private static int screen_width = 0;
	private static int screen_height = 0;
	private ViewFlipper mViewFlipper;
	/**
	 * Latitude and longitude of the last location fix. They stay 0.0 until a fix arrives, and LOAD
	 * results and search both use them.
	 */
	private double latitude;
	private List<CarWashShopListInfo> list_shops;
	private double longitude;
	
	private static final int LOAD = 16;
	private static final int REFRESH = 17;
	private static final int NORMAL = 18;
	/**
	 * Becomes true after the first successful response. From then on pull-down passes false as
	 * getInfo's flag.
	 */
	private boolean isRefresh;
	private ImageButton mImageButton;
	private StoreModel netWorkModel;
	private GetJsonInfoThread infoThread;
	/**
	 * Display width, used as the width of the custom toast's text.
	 */
	private int width;
	private static final String Cache = "BP_GetWashStore";
	/**
	 * Selected sort option: 0 default order from defaultList, 1 distance ascending, 2 sales
	 * descending, both taken from list_shops.
	 */
	private int quondam = 0;
	private View showPupWindow = null;
	private String[] childNameArray = { "默认-智能排序", "距离-从近到远", "订单-从多到少" };
	private ListView childListView = null;
	private ChildAdapter childAdapter = null;
	private PopupWindow mPopupWindow = null;
	/**
	 * Y offset for the custom toast: the list's top on screen minus the status bar height.
	 */
	private int height;
	/**
	 * Set by each pull handler before its request. onSuccess reads it to decide whether to replace
	 * the lists or append to them.
	 */
	private int state = NORMAL;
	/**
	 * True when the last success came from the local cache (isLocalCache == 1). It suppresses the
	 * found-count toast.
	 */
	private boolean isFromCache = false;
	private OnRefreshListener2<ListView> onRefreshListener2 = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			state = REFRESH;
			if (isRefresh) {

				// The first argument after infoThread is true only until the first success,
				// because isRefresh starts false in initData.
				netWorkModel.getInfo(infoThread, false,
						UserUtils.getAccount(context),
						UserUtils.getPsw(context),
						String.valueOf(LOAD_COUNT), null,
						MyApplication.Type_Shop);

			} else {

				netWorkModel.getInfo(infoThread, true,
						UserUtils.getAccount(context),
						UserUtils.getPsw(context),
						String.valueOf(LOAD_COUNT), null,
						MyApplication.Type_Shop);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Each pull-up asks for the whole prefix from the start, not just the next page. After
			// a refresh resets the counter to the first page, the first pull-up asks for 20 rows
			// and the second for 30.
			loadMoreCount++;
			state = LOAD;
			// Stores a marker under "re" + Cache and drops the cached list under Cache. While the
			// marker is present, onReceiveLocation does not start another pull-down.
			mCache.put("re" + Cache, "save", 30);
			mCache.remove(Cache);
			netWorkModel.getInfo(infoThread, false,
					UserUtils.getAccount(context),
					UserUtils.getPsw(context),
					String.valueOf(loadMoreCount * LOAD_COUNT), null,
					MyApplication.Type_Shop);
		}

	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Resets the popup's option labels. childAdapter exists only after showPupupWindow has
			// run at least once.
			case 20:
				childAdapter.setChildData(childNameArray);
				childAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before any MapView is created, here or in onSuccess.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_shops_list_sheetspray);
		Toast.makeText(this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT)
				.show();
		finish();
		// Gives onClick a non-null window to test isShowing on before the first popup is built.
		mPopupWindow = new PopupWindow();
		initView();
		initData();
	}

	private void initData() {
		width = getWindowManager().getDefaultDisplay().getWidth();
		// Flipper children: 0 is the list, 1 is shown while a request is pending, 2 on failure.
		mViewFlipper.setDisplayedChild(1);
		netWorkModel = new StoreModel(context);
		infoThread = netWorkModel.new GetJsonInfoThread(Cache, "加载列表失败", Cache,
				2, "GetWashStore");

		isRefresh = false;
		lv_shops.setRefreshing(false);
		// Starts the first fetch by calling the listener directly, with state REFRESH.
		onRefreshListener2.onPullDownToRefresh(lv_shops);
		netWorkModel.setOnNetWorkModel(new onNetWorkModel() {
			@Override
			public void onSuccess(Object info, int type, int isLocalCache) {
				// isLocalCache == 1 marks a cached result. It suppresses the "shops found" banner.
				if (isLocalCache == 1) {
					isFromCache = true;
				} else {
					isFromCache = false;
				}
				mViewFlipper.setDisplayedChild(0);
				isRefresh = true;
				lv_shops.onRefreshComplete();
				carWashShopList = (CarWashShopList) info;
				// An empty response leaves both lists, count and loadMoreCount unchanged.
				if (carWashShopList.getWashStoreList().size() == 0) {
					Toast.makeText(context, "暂无相关店铺", Toast.LENGTH_SHORT).show();
					mViewFlipper.setDisplayedChild(0);
					return;
				}
				switch (state) {
				// Falls through to NORMAL after resetting paging, so a refresh starts again from
				// the first page.
				case REFRESH:
					loadMoreCount = 1;
				case NORMAL:
					count = carWashShopList.getWashStoreList().size();
					// Both lists are cleared here, but the adapter keeps showing old rows until
					// the location listener refills them.
					list_shops.clear();
					defaultList.clear();
					mMapView = new MapView(context);
					mBaiduMap = mMapView.getMap();
					myListener = new MyLocationListenner();
					LocationMode mCurrentMode = LocationMode.NORMAL;
					BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
							.fromResource(R.drawable.eqd);
					mBaiduMap.setMyLocationEnabled(true);
					mBaiduMap
							.setMyLocationConfigeration(new MyLocationConfiguration(
									mCurrentMode, true, mCurrentMarker));
					// Stops a client left over from an earlier refresh before replacing it.
					if (mLocClient != null) {
						mLocClient.stop();
					}
					mLocClient = new LocationClient(context);
					mLocClient.registerLocationListener(myListener);
					LocationClientOption option = new LocationClientOption();
					option.setOpenGps(true);
					option.setCoorType("bd09ll");
					// Asks for a fix every 1000 ms. The listener removes itself after the first
					// usable one.
					option.setScanSpan(1000);
					mLocClient.setLocOption(option);
					mLocClient.start();
					// Returns so that the LOAD code below does not run for a replacing result.
					return;
				case LOAD:
					// With 10 rows held and a request for 20, a reply of 10 rows means everything
					// has been loaded.
					if (carWashShopList.getWashStoreList().size() == count) {
						Toast.makeText(context, "已加载全部数据",
								Toast.LENGTH_SHORT).show();
					}
					count = carWashShopList.getWashStoreList().size();
					for (int i = 0; i < carWashShopList.getWashStoreList()
							.size(); i++) {
						// The latlng string holds longitude first, then latitude, which is why
						// index 1 becomes the latitude.
						String[] strings = carWashShopList.getWashStoreList()
								.get(i).getLatlng().split(",");
						LatLng latLng = new LatLng(Double.valueOf(strings[1]),
								Double.valueOf(strings[0]));
						LatLng latLng2 = new LatLng(latitude, longitude);
						double distance = DistanceUtil.getDistance(latLng,
								latLng2);
						DecimalFormat df = new DecimalFormat("###.0");
						// Metres to kilometres with one decimal: 2345 m gives "2.3", while 500 m
						// gives ".5" because the pattern needs no integer digit. Float.valueOf
						// still parses both in comparatorDistance.
						String dis = df.format(((float) distance) / 1000);
						carWashShopList.getWashStoreList().get(i)
								.setDistance(dis);
						// Skips shops already held, as judged by CarWashShopListInfo.equals, so
						// rows from earlier pages are not duplicated.
						if (!list_shops.contains(carWashShopList
								.getWashStoreList().get(i))) {
							list_shops.add(carWashShopList.getWashStoreList()
									.get(i));
							defaultList.add(carWashShopList.getWashStoreList()
									.get(i));
						}

					}
					// Redraws whichever list matches the current sort option. The new rows keep
					// server order until the user sorts again.
					adapter.refreshData(quondam == 0 ? defaultList : list_shops);
				default:
					break;
				}
			}

			@Override
			public void onFailure(String reason, int type) {
				// Shows the failure page, whose retry button is handled under ib_loadfail in
				// onClick.
				mViewFlipper.setDisplayedChild(2);
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
				lv_shops.onRefreshComplete();
			}

		});
	}

	private void initView() {
		setTitleText("钣喷");
		defaultList = new ArrayList<CarWashShopList.CarWashShopListInfo>();
		list_shops = new ArrayList<CarWashShopList.CarWashShopListInfo>();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
		btn_choose = (TextView) findViewById(R.id.btn_choose);
		btn_choose.setOnClickListener(this);
		mClearEditText = (ClearEditText) findViewById(R.id.Clear_edit);
		btn_search = (TextView) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		mClearEditText.setOnClickListener(this);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		mImageButton = (ImageButton) findViewById(R.id.ib_loadfail);
		mImageButton.setOnClickListener(this);
		lv_shops = (PullToRefreshListView) findViewById(R.id.shops_list_listview);
		lv_shops.setOnItemClickListener(this);
		lv_shops.setOnRefreshListener(onRefreshListener2);
		adapter = new ShopsListAdapter(this, null);
		lv_shops.setAdapter(adapter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int[] location = new int[2];
		findViewById(R.id.shops_list_listview).getLocationOnScreen(location);
		height = location[1];
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		height -= statusBarHeight;
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose:
			// The same button toggles the sort popup: it opens it when hidden and dismisses it
			// when shown.
			if (!mPopupWindow.isShowing()) {
				showPupupWindow();
			} else {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.Clear_edit:
			// Focus is granted only on click, so the keyboard opens when the user taps the field.
			mClearEditText.setFocusable(true);
			mClearEditText.setFocusableInTouchMode(true);
			mClearEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) mClearEditText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			break;
		case R.id.btn_search:
			String editText = mClearEditText.getText().toString().trim();
			if (!editText.equals("")) {
				Intent intent = new Intent(getApplicationContext(),
						SearchResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("search", editText);
				bundle.putDouble("lat", latitude);
				bundle.putDouble("lon", longitude);
				bundle.putString("type", "BP");
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				mClearEditText.setText("");
			} else {
				// Shakes the empty field horizontally: a 10 px offset run through 6 cycles over
				// 700 ms.
				Animation shake = new TranslateAnimation(0, 10, 0, 0);
				shake.setInterpolator(new CycleInterpolator(6));
				shake.setDuration(700L);
				mClearEditText.startAnimation(shake);
				Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.ib_loadfail:
			// Retry refetches the first page without changing state, so the last pull's branch
			// handles the reply.
			if (netWorkModel != null) {
				mViewFlipper.setDisplayedChild(1);
				netWorkModel.getInfo(infoThread, false,
						UserUtils.getAccount(context),
						UserUtils.getPsw(context),
						String.valueOf(LOAD_COUNT), null,
						MyApplication.Type_Shop);
			}
			break;
		default:
			break;
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d("ShopsListSheetSpray", "onReceiveLocation");
			// mMapView is null once an earlier fix has torn the client down, which stops later
			// callbacks from reprocessing the list.
			if (location == null || mMapView == null
					|| carWashShopList == null
					|| carWashShopList.getWashStoreList().size() <= 0)
				return;
			mViewFlipper.setDisplayedChild(0);
			for (int i = 0; i < carWashShopList.getWashStoreList().size(); i++) {
				String[] strings = carWashShopList.getWashStoreList().get(i)
						.getLatlng().split(",");
				LatLng latLng = new LatLng(Double.valueOf(strings[1]),
						Double.valueOf(strings[0]));
				// The same fix is used for every shop, and its coordinates are kept for LOAD
				// results and for search.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				LatLng latLng2 = new LatLng(latitude, longitude);
				double distance = DistanceUtil.getDistance(latLng, latLng2);
				DecimalFormat df = new DecimalFormat("###.0");
				String dis = df.format(((float) distance) / 1000);
				carWashShopList.getWashStoreList().get(i).setDistance(dis);
			}
			// list_shops was cleared in the NORMAL branch, so it now holds exactly this response.
			// defaultList gets an unsorted copy for option 0.
			list_shops.addAll(carWashShopList.getWashStoreList());
			defaultList.clear();
			defaultList.addAll(list_shops);
			adapter.refreshData(list_shops);
			String marker = mCache.getAsString("re" + Cache);
			// Without the pull-up marker, one more pull-down is issued, and the list is reloaded
			// after the first fix.
			if (marker == null) {
				lv_shops.setRefreshing(false);
				onRefreshListener2.onPullDownToRefresh(lv_shops);
			}
			if (!isFromCache) {
				showToast("为您查询到" + carWashShopList.getWashStoreList().size()
						+ "家店铺");
			}
			// After the first usable fix, the listener unregisters itself and releases the client
			// and map view. onSuccess builds new ones for the next refresh.
			mBaiduMap.setMyLocationEnabled(false);
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			mLocClient = null;
			myListener = null;
			mMapView.onDestroy();
			mMapView = null;
			mBaiduMap = null;
		}

		/**
		 * Builds a toast with a custom text view: full display width, 80 px tall, placed at height
		 * below the top.
		 */
		private void showToast(String content) {
			Toast toast = new Toast(context);
			LinearLayout ll = new LinearLayout(context);
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(new ViewGroup.LayoutParams(width, 80));
			textView.setBackgroundResource(R.color.qianlan);
			textView.setText(content);
			ll.addView(textView);
			toast.setView(ll);
			toast.setGravity(Gravity.TOP, 0, height);
			toast.setDuration(2 * 1000);
			toast.show();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's rows start at position 1, so position - 1 indexes the list the adapter is
		// showing.
		Intent i = new Intent(getApplicationContext(),
				StoreSheetSprayActivity.class);
		Bundle bundle = new Bundle();
		if (quondam == 0) {
			bundle.putSerializable("WashStoreInfo",
					defaultList.get(position - 1));
		} else {
			bundle.putSerializable("WashStoreInfo",
					list_shops.get(position - 1));
		}
		i.putExtra("bundle", bundle);
		startActivity(i);
	}

	/**
	 * The popup is sized to the full screen and takes focus, so outside touches reach it and it
	 * can be dismissed.
	 */
	public void initPopuWindow(View view) {
		mPopupWindow = new PopupWindow(view, screen_width, screen_height);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.mypop_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	@SuppressLint("InflateParams")
	private void showPupupWindow() {
		showPupWindow = LayoutInflater.from(this).inflate(
				R.layout.bottom_layout, null);
		initPopuWindow(showPupWindow);
		childListView = (ListView) showPupWindow.findViewById(R.id.listView2);
		childAdapter = new ChildAdapter(context);
		childListView.setAdapter(childAdapter);
		childAdapter.setChildData(childNameArray);
		childAdapter.setChildSelectedPosition(quondam);
		childAdapter.notifyDataSetChanged();

		childListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the choice in the option list and stores it in quondam, which onItemClick
				// and LOAD results read.
				childAdapter.setChildSelectedPosition(position);
				childAdapter.notifyDataSetChanged();
				mPopupWindow.dismiss();
				quondam = position;
				if (position == 2) {
					// Sorts list_shops in place. defaultList keeps its order, which is why option
					// 0 shows defaultList instead of re-sorting.
					Collections.sort(list_shops, comparatorSales);
					adapter.refreshData(list_shops);

				} else if (position == 0) {
					adapter.refreshData(defaultList);
				} else if (position == 1) {
					Collections.sort(list_shops, comparatorDistance);
					adapter.refreshData(list_shops);
				}
			}
		});
		mPopupWindow
				.showAsDropDown(findViewById(R.id.view_search), 0, 0);
	}

	/**
	 * Orders shops by ascending parsed distance. A distance string that is not a number throws
	 * NumberFormatException during the sort.
	 */
	private Comparator<CarWashShopListInfo> comparatorDistance = new Comparator<CarWashShopListInfo>() {

		@Override
		public int compare(CarWashShopListInfo lhs, CarWashShopListInfo rhs) {
			int result = 0;
			Float l = Float.valueOf(lhs.getDistance());
			Float r = Float.valueOf(rhs.getDistance());
			if (l < r) {
				result = -1;
			} else if (l == r) {
				result = 0;
			} else if (l > r) {
				result = 1;
			}
			return result;

		}
	};
	/**
	 * Orders shops by descending sales: a shop with 50 sales comes before one with 12.
	 */
	private Comparator<CarWashShopListInfo> comparatorSales = new Comparator<CarWashShopListInfo>() {
		@Override
		public int compare(CarWashShopListInfo lhs, CarWashShopListInfo rhs) {
			int result = 0;
			int l = Integer.valueOf(lhs.getSales());
			int r = Integer.valueOf(rhs.getSales());
			if (l < r) {
				result = 1;
			} else if (l == r) {
				result = 0;
			} else if (l > r) {
				result = -1;
			}
			return result;
		}
	};

	@Override
	protected void onDestroy() {
		// Releases the network model, location client and map view, which may still exist if no
		// location fix arrived before the activity closed.
		if (netWorkModel != null) {
			netWorkModel.clear();
			netWorkModel = null;
		}
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
		if (myListener != null) {
			myListener = null;
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		if (mBaiduMap != null) {
			mBaiduMap = null;
		}
		super.onDestroy();
	}
}
