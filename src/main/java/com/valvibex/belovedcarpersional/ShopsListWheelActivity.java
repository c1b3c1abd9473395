/*
 * Shows a pull-to-refresh list of shops from StoreModel requests, sortable by a popup menu, with
 * distances to the device computed from a Baidu location fix. A pull-down asks for LOAD_COUNT
 * items and a pull-up asks for loadMoreCount * LOAD_COUNT. Each reply reaches onSuccess, which
 * acts on state. LOAD merges the reply into both lists at once, using the last stored coordinates.
 * REFRESH and NORMAL clear both lists and start a location client, whose listener fills the
 * distances, refills the lists and then releases itself. defaultList keeps arrival order while
 * list_shops is sorted in place by the option index held in quondam.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valvibex.belovedcarpersional.adapter.ChildAdapter;
import com.valvibex.belovedcarpersional.adapter.ShopsListAdapter;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.utiles.StoreModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;
import com.valvibex.belovedcarpersional.widget.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 轮胎UI 当洗车店列表的样式
 *
 */
public class ShopsListWheelActivity extends MyBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Key of the cached list: it names the request thread, is removed before each pull-up, and
	 * prefixed with "re" it marks a pull-up for the location listener.
	 */
	private static final String Cache = "LT_GetWashStore";
	private PullToRefreshListView lv_shops;
	/**
	 * Values of state; onSuccess reads state to choose between merging a page (LOAD) and
	 * rebuilding the list after a location fix (REFRESH, NORMAL).
	 */
	private static final int LOAD = 0x10;
	private static final int REFRESH = 0x11;
	private static final int NORMAL = 0x12;
	private ShopsListAdapter adapter;
	private CarWashShopList carWashShopList;
	/**
	 * Kept sorted by the chosen option; defaultList below holds the same items in arrival order,
	 * so option 0 needs no sort.
	 */
	private List<CarWashShopList.CarWashShopListInfo> list_shops;
	private List<CarWashShopList.CarWashShopListInfo> defaultList;
	private boolean isRefresh;
	private ClearEditText mClearEditText;
	private TextView btn_choose, btn_search;
	/**
	 * Index of the selected sort option in childNameArray: 0 arrival order, 1 distance, 2 sales.
	 */
	private int quondam = 0;
	private static int screen_width = 0;
	private static int screen_height = 0;
	private View showPupWindow = null;
	private String[] childNameArray = { "默认-智能排序", "距离-从近到远", "订单-从多到少" };// 标签名
	private ListView childListView = null;// 标签列表
	private ChildAdapter childAdapter = null;
	private PopupWindow mPopupWindow = null;
	private int state = NORMAL;
	private boolean isFromCache = false;
	private ViewFlipper mViewFlipper;
	private ImageButton mImageButton;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private double latitude, longitude;// 坐标
	private MyLocationListenner myListener;
	/**
	 * Size of the last reply; a LOAD reply of the same size is taken to mean nothing more can be
	 * loaded.
	 */
	protected int count;
	private StoreModel netWorkModel;
	private StoreModel.GetJsonInfoThread infoThread;
	/**
	 * Page multiplier: a pull-up sends loadMoreCount * LOAD_COUNT as the item count, so the second
	 * pull-up asks for 30 items.
	 */
	private int loadMoreCount = 1;
	private static final int LOAD_COUNT = 10;
	/**
	 * Screen width and the list's top offset below the status bar, used to size and place the
	 * custom toast.
	 */
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_shops_list_wheel);
		Toast.makeText(this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
		finish();
		mPopupWindow = new PopupWindow();
		initView();
		initData();
	}

	private void initData() {
		width = getWindowManager().getDefaultDisplay().getWidth();
		mViewFlipper.setDisplayedChild(1);
		netWorkModel = new StoreModel(context);
		// Only one thread object is built; every request reuses it and only the count argument
		// changes.
		infoThread = netWorkModel.new GetJsonInfoThread("LT_GetWashStore", "加载列表失败",
				Cache, 2, "GetWashStore");
		isRefresh = false;
		// This shows the refreshing state without scrolling the header, and onPullDownToRefresh
		// sends the first request.
		lv_shops.setRefreshing(false);
		onRefreshListener2.onPullDownToRefresh(lv_shops);
		netWorkModel.setOnNetWorkModel(new StoreModel.onNetWorkModel() {
			@Override
			public void onSuccess(Object info, int type, int source) {
				// A source of 1 marks a reply taken from the cache; isFromCache then suppresses
				// the "shops found" toast.
				if (source == 1) {
					isFromCache = true;
				} else {
					isFromCache = false;
				}
				mViewFlipper.setDisplayedChild(0);
				isRefresh = true;
				lv_shops.onRefreshComplete();
				carWashShopList = (CarWashShopList) info;
				// An empty reply leaves both lists and the location client as they were.
				if (carWashShopList.getWashStoreList().size() == 0) {
					Toast.makeText(context, "暂无相关店铺", Toast.LENGTH_SHORT).show();
					mViewFlipper.setDisplayedChild(0);
				} else {
					switch (state) {
					case LOAD:
						if (carWashShopList.getWashStoreList().size() == count) {
							Toast.makeText(context, "已加载全部数据",
									Toast.LENGTH_SHORT).show();
						}
						count = carWashShopList.getWashStoreList().size();
						// Each shop's "a,b" coordinate string is read with the second part as
						// latitude and the first as longitude, so "116.40,39.90" gives
						// LatLng(39.90, 116.40). The device position is the last one stored, or
						// 0,0 before any fix.
						for (int i = 0; i < carWashShopList.getWashStoreList()
								.size(); i++) {
							// 获取坐标
							String[] strings = carWashShopList
									.getWashStoreList().get(i).getLatlng()
									.split(",");
							// 店铺坐标
							LatLng latLng = new LatLng(Double
									.valueOf(strings[1]), Double
									.valueOf(strings[0]));
							// 当前位置
							LatLng latLng2 = new LatLng(latitude, longitude);
							// 计算距离
							double distance = DistanceUtil.getDistance(latLng,
									latLng2);
							// Meters are turned into kilometers with one decimal: 1534.7 m gives
							// "1.5", and 300 m gives ".3" because the pattern forces no integer
							// digit.
							DecimalFormat df = new DecimalFormat("###.0");
							String dis = df.format((float)distance/1000);
							carWashShopList.getWashStoreList().get(i)
									.setDistance(dis);
							// Duplicates are skipped only as far as the entity's equals recognizes
							// them; new items are appended unsorted.
							if (!list_shops.contains(carWashShopList
									.getWashStoreList().get(i))) {
								list_shops.add(carWashShopList.getWashStoreList()
										.get(i));
								defaultList.add(carWashShopList.getWashStoreList()
										.get(i));
							}
						}
						// Shows arrival order for option 0, otherwise list_shops, which keeps its
						// earlier sort plus the new items at its end.
						adapter.refreshData(quondam == 0 ? defaultList : list_shops);
						break;
					case REFRESH:// 刷新

						// A refresh restarts paging and then falls through to the same rebuild as
						// NORMAL.
						loadMoreCount = 1;
					case NORMAL:// 加载列表
						count = carWashShopList.getWashStoreList().size();
						list_shops.clear();
						defaultList.clear();
						// A fresh map view and location client are built for each rebuild; the
						// listener destroys them once it has handled a fix.
						mMapView = new MapView(context);
						mBaiduMap = mMapView.getMap();
						myListener = new MyLocationListenner();
						MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
						BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
								.fromResource(R.drawable.eqd);
						mBaiduMap.setMyLocationEnabled(true);

						MyLocationConfiguration mLocationconfig = new MyLocationConfiguration(
								mCurrentMode, true, mCurrentMarker);

						mBaiduMap.setMyLocationConfigeration(mLocationconfig);
						// Stops a client still running from an earlier request before replacing
						// it, so two clients never feed the listener.
						if (mLocClient != null) {
							mLocClient.stop();
						}
						mLocClient = new LocationClient(context);
						mLocClient.registerLocationListener(myListener);
						LocationClientOption option = new LocationClientOption();
						option.setOpenGps(true);// 打开gps
						option.setCoorType("bd09ll");
						// Requests a fix every 1000 ms; only the first usable fix is handled,
						// because the listener then unregisters and stops the client.
						option.setScanSpan(1000);
						mLocClient.setLocOption(option);
						mLocClient.start();
						break;
					}
				}
			}

			@Override
			public void onFailure(String reason, int type) {
				// Flipper child 2 is shown on failure; child 1 is shown while a request is pending
				// and child 0 after a reply.
				mViewFlipper.setDisplayedChild(2);
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
				lv_shops.onRefreshComplete();
			}
		});
	}

	private void initView() {
		setTitleText("轮胎");
		defaultList = new ArrayList<>();
		list_shops = new ArrayList<>();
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
	
	/**
	 * Stores the list's top edge relative to the visible window: a list at screen y 300 under a 75
	 * px status bar gives height 225, the toast's y offset.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		final int[] location = new int[2];
		View v = findViewById(R.id.shops_list_listview);
		v.getLocationOnScreen(location);
		height = location[1];
		Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        height-=statusBarHeight;
		super.onWindowFocusChanged(hasFocus);
	}

	private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			state = REFRESH;
			// The first request, made before any reply, passes true as the second argument; later
			// ones pass false.
			if (isRefresh) {
				netWorkModel.getInfo(infoThread, false,
						UserUtils.getAccount(context),
						UserUtils.getPsw(context), String.valueOf(LOAD_COUNT),
						null, MyApplication.Type_Shop);
			} else {
				netWorkModel.getInfo(infoThread, true, UserUtils.getAccount(context),
						UserUtils.getPsw(context), String.valueOf(LOAD_COUNT),
						null, MyApplication.Type_Shop);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Advances the page before building the count, so counts grow 20, 30, 40 after the
			// initial 10.
			loadMoreCount = loadMoreCount + 1;
			state = LOAD;
			// The "re" marker tells onReceiveLocation not to fire another pull-down; removing the
			// cached list keeps this request from reusing old data.
			mCache.put("re" + Cache, "save", 30);
			mCache.remove(Cache);
			netWorkModel.getInfo(infoThread, false, UserUtils.getAccount(context),
					UserUtils.getPsw(context),
					String.valueOf(loadMoreCount * LOAD_COUNT), null,
					MyApplication.Type_Shop);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose:// 切换排序
			// The same button opens the sort popup or closes it if it is already open.
			if (!mPopupWindow.isShowing()) {
				// 显示顶部Popu选择窗
				showPupupWindow();
			} else {
				mPopupWindow.dismiss();
			}
			break;

		case R.id.Clear_edit:
			// 打开输入法
			mClearEditText.setFocusable(true);
			mClearEditText.setFocusableInTouchMode(true);
			mClearEditText.requestFocus();
			// Focus is granted only on tap, and the keyboard is toggled so it appears without a
			// focus change from the layout.
			InputMethodManager imm = (InputMethodManager) mClearEditText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			break;
		case R.id.btn_search:// 搜索
			String editText = mClearEditText.getText().toString().trim();
			// Sends the trimmed keyword, the last stored coordinates and type "LT" to the search
			// screen, then clears the field.
			if (!editText.equals("")) {
				Intent intent = new Intent(getApplicationContext(),
						SearchResultActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("search", editText);
				bundle2.putDouble("lat", latitude);
				bundle2.putDouble("lon", longitude);
				bundle2.putString("type", "LT");
				intent.putExtra("bundle", bundle2);
				startActivity(intent);
				mClearEditText.setText("");
			} else {
				// An empty keyword shakes the field: a 10 px shift repeated six times by the cycle
				// interpolator over 700 ms.
				Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
				shakeAnimation.setInterpolator(new CycleInterpolator(6));
				shakeAnimation.setDuration(700);
				mClearEditText.startAnimation(shakeAnimation);
				Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.ib_loadfail:
			// Retries the first page of LOAD_COUNT items; netWorkModel is null only after
			// onDestroy.
			if (netWorkModel != null) {
				mViewFlipper.setDisplayedChild(1);
				netWorkModel.getInfo(infoThread, false,
						UserUtils.getAccount(context),
						UserUtils.getPsw(context), String.valueOf(LOAD_COUNT),
						null, MyApplication.Type_Shop);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(getApplicationContext(),StoreWheelActivity.class);
		Bundle bundle = new Bundle();
		// The pull-to-refresh list puts a header row at position 0, so position 1 maps to index 0
		// of whichever list is displayed.
		if(quondam==0){
			bundle.putSerializable("WashStoreInfo", 
					defaultList.get(position-1));
		}else{
			bundle.putSerializable("WashStoreInfo", 
					list_shops.get(position-1));
		}
		i.putExtra("bundle", bundle);
		startActivity(i);
	}

	// 初始化PopuWindow
	public void initPopuWindow(View view) {
		// The popup spans the full screen size recorded in initView, and it is focusable so that
		// outside touches close it.
		mPopupWindow = new PopupWindow(view, screen_width, screen_height);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.mypop_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	/**
	 * 显示排序选择窗
	 */
	@SuppressLint("InflateParams")
	private void showPupupWindow() {
		showPupWindow = LayoutInflater.from(this).inflate(
				R.layout.bottom_layout, null);
		initPopuWindow(showPupWindow);
		// 实例Listview控件
		childListView = (ListView) showPupWindow.findViewById(R.id.listView2);
		childAdapter = new ChildAdapter(context);
		childListView.setAdapter(childAdapter);
		childAdapter.setChildData(childNameArray);
		// Marks the current option so the popup opens with the active sort selected.
		childAdapter.setChildSelectedPosition(this.quondam);
		childAdapter.notifyDataSetChanged();
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				childAdapter.setChildSelectedPosition(position);
				childAdapter.notifyDataSetChanged();
				mPopupWindow.dismiss();
				quondam = position;
				
				// Sorting is applied to list_shops in place, so a later switch back to option 0
				// still shows arrival order from defaultList.
				if(position == 2){
					Collections.sort(list_shops, comparatorSales);
					adapter.refreshData(list_shops);
				}else if(position == 0){
					adapter.refreshData(defaultList);
				}else if(position == 1){
					Collections.sort(list_shops, comparatorDistance);
					adapter.refreshData(list_shops);
				}
			}
		});
		mPopupWindow.showAsDropDown(findViewById(R.id.view_search), 0, 0); // 声明显示的位置
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				// 将显示数据传递给标签窗口
				childAdapter.setChildData(childNameArray);
				childAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
	@Override
	protected void onDestroy() {
		if (netWorkModel != null) {
			netWorkModel.clear();
			netWorkModel = null;
		}
		// A location client still waiting for its first fix is stopped here. It is normally
		// released in onReceiveLocation.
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

	// 定位监听
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d("lzy", "onReceiveLocation");
			// Fixes are ignored until a non-empty reply and a map view exist; the client keeps
			// running and the next fix is tried.
			if (location == null || mMapView == null
					|| carWashShopList == null
					|| carWashShopList.getWashStoreList().size() <= 0) {
				return;
			}

			mViewFlipper.setDisplayedChild(0);

			for (int i = 0; i < carWashShopList.getWashStoreList().size(); i++) {

				// 获取坐标
				String[] strings = carWashShopList.getWashStoreList().get(i)
						.getLatlng().split(",");
				// 店铺坐标
				LatLng latLng = new LatLng(
						Double.valueOf(strings[1]), Double.valueOf(strings[0]));
				// The device position is stored for later use by pull-up merges and by search.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// 当前位置
				LatLng latLng2 = new LatLng(latitude, longitude);
				// 计算距离
				double distance = DistanceUtil.getDistance(latLng, latLng2);
				DecimalFormat df = new DecimalFormat("###.0");
				String dis = df.format((float)distance/1000);
				carWashShopList.getWashStoreList().get(i).setDistance(dis);
			}
			// Appends the reply to list_shops, which onSuccess cleared for this rebuild, and
			// copies it into defaultList so both start in arrival order.
			list_shops.addAll(carWashShopList.getWashStoreList());
			defaultList.clear();
			defaultList.addAll(list_shops);
			adapter.refreshData(list_shops);

			// With no pull-up marker in the cache, a new pull-down request is sent after this fix.
			String marker = mCache.getAsString("re" + Cache);
			if (marker == null) {
				lv_shops.setRefreshing(false);
				onRefreshListener2.onPullDownToRefresh(lv_shops);
			}
			if (!isFromCache) {
				showToast("为您查询到" + carWashShopList.getWashStoreList().size() + "家店铺");
			}

			// Releases the location client, listener and map view after one handled fix; onSuccess
			// builds new ones for the next rebuild.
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
		 * A toast with a custom view: a centered label as wide as the screen and 80 px tall,
		 * placed at the top with the stored offset so it lines up with the list.
		 */
		private void showToast(String content) {
			Toast toast = new Toast(context);
			LinearLayout ll = new LinearLayout(context);
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,80);
			textView.setLayoutParams(params);
			textView.setBackgroundResource(R.color.qianlan);
			textView.setText(content);
			ll.addView(textView);
			toast.setView(ll);
			toast.setGravity(Gravity.TOP, 0, height);
			toast.setDuration(2000);
			toast.show();
		}

	}

	/**
	 * Parses the formatted kilometer strings to sort nearest first, so ".3" comes before "1.5".
	 */
	private Comparator<CarWashShopList.CarWashShopListInfo> comparatorDistance = new Comparator<CarWashShopList.CarWashShopListInfo>() {

		@Override
		public int compare(CarWashShopList.CarWashShopListInfo lhs,
				CarWashShopList.CarWashShopListInfo rhs) {
			Float l = Float.valueOf(lhs.getDistance());
			Float r = Float.valueOf(rhs.getDistance());
			if (l< r) {
				return -1;
			} else if (l > r) {
				return 1;
			} else {
				return 0;
			}
		}
	};
	/**
	 * Parses sales counts and orders them from highest to lowest, the reverse of
	 * comparatorDistance: 12 comes before 5.
	 */
	private Comparator<CarWashShopList.CarWashShopListInfo> comparatorSales = new Comparator<CarWashShopList.CarWashShopListInfo>() {

		@Override
		public int compare(CarWashShopList.CarWashShopListInfo lhs,
				CarWashShopList.CarWashShopListInfo rhs) {
			int l = Integer.valueOf(lhs.getSales());
			int r = Integer.valueOf(rhs.getSales());
			if (l< r) {
				return 1;
			} else if (l == r) {
				return 0;
			} else {
				return -1;
			}
		}
	};
}
