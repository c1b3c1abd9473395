/*
 * Shows a pull-to-refresh list of shops of one type, with each shop's distance from the device,
 * and lets the user sort, search or open a shop. A network request goes out through StoreModel,
 * and its result reaches the onNetWorkModel callback. The callback uses the field state to tell a
 * fresh load from a load-more. A fresh load clears both lists and starts a one-shot Baidu location
 * client. MyLocationListenner then computes distances, fills list_shops and defaultList, and tears
 * the map and client down again. Sorting works on list_shops only, while defaultList keeps arrival
 * order for the default choice.
 */
package com.valvibex.belovedcarpersional;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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
 * Handles its own clicks and list-row clicks, so onClick and onItemClick dispatch on view id and
 * row position.
 */
public class ShopsListBeautyActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 店铺列表的缓存键
     */
    private static final String Cache = "MR_GetWashStore";
    /**
     * 获取店铺列表的网络数据类
     */
    private StoreModel netWorkModel;
    /**
     * 店铺列表数据
     */
    private CarWashShopList carWashShopList;
    /**
     * 刷新功能 的列表
     */
    private PullToRefreshListView lv_shops;
    /**
     * 列表适配器
     */
    private ShopsListAdapter adapter;
    /**
     * list_shops 和 defaultList均为当
     * 前数据列表的集合，当筛选条件（菜单项）改变时，list_shops不会回到默认状态（即第一次进入列表的状态）
     * 而defaultList可以回到默认状态，用于重新获取list_shops的数据
     */
    private List<CarWashShopList.CarWashShopListInfo> list_shops, defaultList;
    /**
     * 选择布局
     */
    private ViewFlipper mViewFlipper;
    /**
     * 网络请求线程
     */
    private StoreModel.GetJsonInfoThread infoThread;
    /**
     * 选择菜单项
     */
    private TextView btn_choose;
    /**
     * 搜索框
     */
    private ClearEditText mClearEditText;
    /**
     * 搜索按钮
     */
    private TextView btn_search;
    /**载入失败后的重新加载按钮*/
    private ImageButton mImageButton;
    /**
     * 网络请求后的返回总记录数
     */
    protected int count;
    /**
     * Request modes kept in state, which the success callback switches on: LOAD appends rows,
     * while REFRESH and NORMAL rebuild the lists. LOAD_COUNT is the page size in records.
     */
    private static final int LOAD = 0x10;
    private static final int REFRESH = 0x11;
    private static final int NORMAL = 0x12;
    private static final int LOAD_COUNT = 10;
    private int state = NORMAL;//刷新状态
    private int loadMoreCount = 1;//请求总页数
    /**
     * Stays false until the first successful response and true after that; it picks the boolean
     * passed to getInfo on a pull-down.
     */
    private boolean isRefresh;
    /**
     * Set from each response's isLocalCache flag; the "found N shops" toast is shown only when
     * this is false.
     */
    private boolean isFromCache;
    /**
     * Device position from the last location fix, used for shop distances and passed to the search
     * screen; both stay 0.0 until a fix arrives.
     */
    private double latitude;
    private double longitude;
    /**
     * 百度地图数据
     */
    private LocationClient mLocClient;
    private MyLocationListenner myListener;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Each pull direction sets state before requesting, because the shared success callback reads
     * state to decide whether to append or rebuild.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            state = REFRESH; //下拉刷新
            // The first pull-down after start passes true to getInfo, and every later one passes
            // false.
            if (isRefresh) {
                netWorkModel.getInfo(infoThread, false, UserUtils.getAccount(context),
                        UserUtils.getPsw(context), String.valueOf(LOAD_COUNT),
                        null, MyApplication.Type_Shop);
            } else {
                netWorkModel.getInfo(infoThread, true, UserUtils.getAccount(context),
                        UserUtils.getPsw(context), String.valueOf(LOAD_COUNT),
                        null, MyApplication.Type_Shop);
            }
        }

        @SuppressWarnings("static-access")
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The first load counts as page 1, so after n pull-ups the request asks for n + 1 times
            // LOAD_COUNT records from the start, not just the next page. For example, the second
            // pull-up asks for 30. Each response therefore repeats the rows already shown.
            loadMoreCount++;
            // Set before the request so the response is treated as an append; the marker key and
            // the cache removal come before the request is sent.
            state = LOAD;
            mCache.put("re" + Cache, "save", 30);
            mCache.remove(Cache);
            netWorkModel.getInfo(infoThread, false, UserUtils.getAccount(context),
                    UserUtils.getPsw(context), String.valueOf(loadMoreCount
                            * LOAD_COUNT), null, MyApplication.Type_Shop);
        }
    };

    private int width;
    private int height;
    /**
     * Index of the sort choice in childNameArray: 0 shows defaultList, 1 and 2 show list_shops
     * sorted by distance or by sales.
     */
    private int quondam = 0;// 当前选中项
    private View showPupWindow = null;
    private static int screen_width = 0;
    private static int screen_height = 0;
    private String[] childNameArray = { "默认-智能排序", "距离-从近到远", "订单-从多到少" };
    private ListView childListView = null;
    private ChildAdapter childAdapter = null;
    private PopupWindow mPopupWindow = null;

    /**
     * Message 20 reloads the three sort names into the popup's adapter; no other message id is
     * handled.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 20代表二级列表
                case 20:
                    childAdapter.setChildData(childNameArray);
                    childAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * 筛选结果为距离
     */
    private Comparator<CarWashShopList.CarWashShopListInfo> comparatorDistance = new Comparator<CarWashShopList.CarWashShopListInfo>() {
        // Orders shops by ascending distance, parsed as a float from the kilometre text set by the
        // distance code. For example, "1.2" sorts before "3.5".
        @Override
        public int compare(CarWashShopList.CarWashShopListInfo lhs, CarWashShopList.CarWashShopListInfo rhs) {
            int flag = 0;
            Float l = Float.valueOf(lhs.getDistance());
            Float r = Float.valueOf(rhs.getDistance());
            if (l < r) {
                flag = -1;
            } else if (l == r) {
                flag = 0;
            } else if (l > r) {
                flag = +1;
            }
            return flag;
        }
    };
    /**
     * 筛选结果为从多到少
     */
    private Comparator<CarWashShopList.CarWashShopListInfo> comparatorSales = new Comparator<CarWashShopList.CarWashShopListInfo>() {
        @Override
        public int compare(CarWashShopList.CarWashShopListInfo lhs, CarWashShopList.CarWashShopListInfo rhs) {
            int flag = 0;
            // Sales are parsed as ints and compared in reverse, so a shop with 50 orders sorts
            // before one with 12.
            int l = Integer.valueOf(lhs.getSales());
            int r = Integer.valueOf(rhs.getSales());
            if (l < r) {
                flag = +1;
            } else if (l == r) {
                flag = 0;
            } else if (l > r) {
                flag = -1;
            }
            return flag;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The Baidu SDK is initialised with the application context before the layout is inflated
        // and before any MapView is created in the success callback.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_shops_list_beauty);
        Toast.makeText(this,"此模块正在开发中，敬请期待",Toast.LENGTH_SHORT).show();finish();
        // An empty popup is created here so that the first isShowing check in onClick has an
        // object to query before showPupupWindow builds the real one.
        mPopupWindow = new PopupWindow();
        initView();
        initData();


    }

    /**
     * 初始化数据
     */
    private void initData() {

        width = this.getWindowManager().getDefaultDisplay().getWidth();

        // ViewFlipper children as this class uses them: 1 is shown while a request runs, 2 on
        // failure, 0 once data arrives.
        mViewFlipper.setDisplayedChild(1);
        netWorkModel = new StoreModel(context);
        // The worker thread is built once with the cache key, the failure message and the service
        // method name, and every getInfo call reuses it.
        infoThread = netWorkModel.new GetJsonInfoThread(Cache, "加载列表失败", Cache,
                2, "GetWashStore");
        isRefresh = false;
        // The first load is started by calling the pull-down handler directly, so it sets state to
        // REFRESH and sends the first-page request.
        lv_shops.setRefreshing(false);
        onRefreshListener2.onPullDownToRefresh(lv_shops);
        netWorkModel.setOnNetWorkModel(new StoreModel.onNetWorkModel() {
            @Override
            public void onSuccess(Object info, int type, int isLocalCache) {
                // Only the value 1 counts as cached data; any other value is treated as a fresh
                // network result.
                if (isLocalCache == 1) {//此方法中，isLocalCache表示，是否为缓存数据，0无 1有
                    isFromCache = true;
                } else {
                    isFromCache = false;
                }
                mViewFlipper.setDisplayedChild(0);
                isRefresh = true;
                // Ends the pull animation on every success, before the result is examined, so an
                // empty result does not leave the spinner running.
                lv_shops.onRefreshComplete();
                carWashShopList = (CarWashShopList) info;
                if (carWashShopList.getWashStoreList().size() == 0) {
                    Toast.makeText(context, "暂无相关店铺", Toast.LENGTH_SHORT).show();
                    mViewFlipper.setDisplayedChild(0);
                } else {
                    switch (state) {
                        case LOAD:
                            // Each load-more asks for all records from the start. If the new size
                            // equals the previous count, no new shops came back. For example, if
                            // count is 20, a request for 30 that returns 20 shows "all loaded".
                            if (carWashShopList.getWashStoreList().size() == count) {
                                Toast.makeText(context, "已加载全部数据", Toast.LENGTH_SHORT).show();
                            }
                            count = carWashShopList.getWashStoreList().size();
                            for (int i = 0; i < carWashShopList.getWashStoreList().size(); i++) {//计算两点之间的距离，并设置在集合中的Distance字段中
                                String[] strings = carWashShopList.getWashStoreList().get(i)
                                        .getLatlng().split(",");
                                // Latlng is split on a comma, and element 1 is used as latitude
                                // and element 0 as longitude. For example, "116.4,39.9" becomes
                                // LatLng(39.9, 116.4).
                                LatLng latLng = new LatLng(Double.valueOf(strings[1]), Double.valueOf(strings[0]));
                                LatLng latLng2 = new LatLng(latitude, longitude);
                                double distance = DistanceUtil.getDistance(
                                        latLng, latLng2);
                                // Metres are turned into kilometres with one decimal. For example,
                                // 1234 m gives 1.234, which formats as "1.2". The pattern has no
                                // required integer digit, so 500 m formats as ".5".
                                DecimalFormat df = new DecimalFormat("###.0");
                                String dis = df.format((float) distance / 1000);
                                carWashShopList.getWashStoreList().get(i).setDistance(dis);
                                // Rows already held are skipped, because each load-more response
                                // repeats the earlier ones. The check relies on contains, and so
                                // on the entry type's equals.
                                if (!list_shops.contains(carWashShopList.getWashStoreList().get(i))) {
                                    list_shops.add(carWashShopList.getWashStoreList().get(i));
                                    defaultList.add(carWashShopList.getWashStoreList().get(i));
                                }
                            }
                            // The adapter shows the arrival-order list when the default sort is
                            // active, and otherwise list_shops. New rows are appended after the
                            // rows already sorted.
                            adapter.refreshData(quondam == 0 ? defaultList : list_shops);
                            break;
                        case REFRESH:
                            // Falls through to NORMAL on purpose. A pull-down resets paging to
                            // page one and then clears and rebuilds the lists the same way as a
                            // normal load.
                            loadMoreCount = 1;
                        case NORMAL:
                            // The lists are emptied here but not refilled. They are filled in
                            // MyLocationListenner once the first location fix arrives, and until
                            // then the adapter keeps its old rows.
                            count = carWashShopList.getWashStoreList().size();
                            list_shops.clear();
                            defaultList.clear();
                            mMapView = new MapView(context);// 必须new这个，否则下面两个mBaiduMap也不会实例化
                            mBaiduMap = mMapView.getMap();
                            myListener = new MyLocationListenner();
                            // 定位初始化
                            MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                                    .fromResource(R.drawable.eqd);
                            mBaiduMap.setMyLocationEnabled(true);
                            mBaiduMap
                                    .setMyLocationConfigeration(new MyLocationConfiguration(
                                            mCurrentMode, true, mCurrentMarker));
                            // Any client left from an earlier refresh is stopped first, so that
                            // two clients do not both deliver fixes to the lists.
                            if (mLocClient != null) {
                                mLocClient.stop();
                            }
                            mLocClient = new LocationClient(context);
                            mLocClient.registerLocationListener(myListener);
                            LocationClientOption option = new LocationClientOption();
                            option.setOpenGps(true);// 打开gps
                            option.setCoorType("bd09ll"); // 设置坐标类型
                            // Asks for a fix every 1000 ms, but the listener tears the client down
                            // after the first usable fix, so in practice one fix is used per
                            // refresh.
                            option.setScanSpan(1000);
                            mLocClient.setLocOption(option);
                            mLocClient.start();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String reason, int type) {
                // Shows the failure view, whose reload button resends the first-page request.
                mViewFlipper.setDisplayedChild(2);
                Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
                lv_shops.onRefreshComplete();
            }
        });
    }

    private void initView() {
        // The title is chosen by matching MyApplication.Type_Shop against five fixed ids; any
        // other id leaves the title unchanged.
        if (MyApplication.Type_Shop.equals("0ea662e4-dc54-40f3-a652-a84dcf14bb2a")) {
            setTitleText("美容");
        } else if (MyApplication.Type_Shop.equals("55106985-4705-4fb4-9635-85fe3d65f932")) {
            setTitleText("保养");
        } else if (MyApplication.Type_Shop.equals("8df4b7c2-8108-42ee-9041-e3b440828234")) {
            setTitleText("钣喷");
        } else if (MyApplication.Type_Shop.equals("29768d3b-4a18-45e5-b29d-ce91c7c6cbee")) {
            setTitleText("洗车");
        } else if (MyApplication.Type_Shop.equals("68f13a5a-5e02-4335-af34-97fba53352c8")) {
            setTitleText("轮胎");
        }
        // Both lists are created before any request, because the success callback and the location
        // listener add to them without null checks.
        defaultList = new ArrayList<>();
        list_shops = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Full-screen size, kept for sizing the sort popup.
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
        // 计算列表距离上方的高度
        int[] location = new int[2];
        findViewById(R.id.shops_list_listview).getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
        // The list's top y on screen minus the status bar height gives its offset in the window.
        // showToast uses this value as the toast's top offset, so the custom toast lines up with
        // the top of the list.
        height = location[1];// 获取y坐标
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;// 状态栏的高度
        height -= statusBarHeight;// 此时的y坐标值减去状态栏高度就是listview上面距离上方的高度
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose:
                // The sort button toggles the popup: a first tap builds and shows it, and a second
                // tap closes it.
                if (!mPopupWindow.isShowing()) {
                    showPupupWindow();
                } else {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.Clear_edit:
                // 使搜索框可编辑
                mClearEditText.setFocusable(true);
                mClearEditText.setFocusableInTouchMode(true);
                mClearEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mClearEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Makes the search box editable only on tap, then toggles the soft keyboard so it
                // appears for the box that now has focus.
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);

                break;
            case R.id.btn_search:
                String editText = mClearEditText.getText().toString().trim();
                // A non-empty, trimmed query opens the search screen with the current coordinates
                // and the fixed type "MR", then clears the box. An empty query shakes the box
                // instead.
                if (!editText.equals("")) {
                    Intent intent = new Intent(getApplicationContext(),
                            SearchResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("search", editText);
                    bundle.putDouble("lat", latitude);
                    bundle.putDouble("lon", longitude);
                    bundle.putString("type", "MR");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    mClearEditText.setText("");
                } else {
                    Animation shake = new TranslateAnimation(0, 10, 0, 0);// 位移移动
                    // 第一个参数fromXDelta为动画起始时 X坐标上的位置，
                    // 第二个参数toXDelta为动画结束时X坐标上的位置
                    // 第三个参数fromYDelta为动画起始时Y坐标上的位置，
                    // 第四个参数toYDelta为动画结束时Y坐标上的位置
                    shake.setInterpolator(new CycleInterpolator(6f));
                    // CycleInterpolator(6) makes the 10 px shift swing back and forth six times
                    // within the 700 ms.
                    shake.setDuration(700);
                    mClearEditText.startAnimation(shake);
                    Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ib_loadfail:
                // Retry is possible only while the model still exists. It shows the loading view
                // and asks for one page, and it leaves state as it was.
                if (netWorkModel != null) {
                    mViewFlipper.setDisplayedChild(1);
                    netWorkModel.getInfo(infoThread, false,
                            UserUtils.getAccount(context), UserUtils
                                    .getPsw(context), String.valueOf(LOAD_COUNT),
                            null, MyApplication.Type_Shop);
                }
                break;
        }
    }

    /**
     * 列表选项的监听方法
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getApplicationContext(), StoreBeautyActivity.class);
        Bundle bundle = new Bundle();
        // Reads from the same list the adapter is showing for the current sort. The code treats a
        // row position as one more than the list index, so position 1 opens entry 0.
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

    public void initPopuWindow(View view) {
        // The popup covers the full screen size. The background drawable, together with
        // outside-touchable and focusable, lets a tap outside the list close it.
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
        // The popup's layout and adapter are rebuilt on each open, and the current choice in
        // quondam is highlighted.
        showPupWindow = LayoutInflater.from(this).inflate(
                R.layout.bottom_layout, null);
        initPopuWindow(showPupWindow);
        childListView = (ListView) showPupWindow.findViewById(R.id.listView2);
        childAdapter = new ChildAdapter(context);
        childListView.setAdapter(childAdapter);

        childAdapter.setChildData(childNameArray);
        // 显示当前选中的排序方式
        childAdapter.setChildSelectedPosition(quondam);

        childAdapter.notifyDataSetChanged();

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 将位置传进给Adapter,然后刷新，重新绘画
                childAdapter.setChildSelectedPosition(position);
                childAdapter.notifyDataSetChanged();
                mPopupWindow.dismiss();
                // The choice is stored before re-sorting, so that later appends and row clicks use
                // the list that matches it.
                quondam = position;
                // The sorts reorder list_shops in place, while defaultList is never sorted.
                // Picking 0 therefore brings back the order in which shops arrived.
                if (position == 2) {
                    // 按订单数从多到少排序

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
        mPopupWindow.showAsDropDown(findViewById(R.id.view_search), 0, 0);
    }
    @Override
    protected void onDestroy() {
        // Releases the network model, the location client and the map view if a refresh left them
        // running. super.onDestroy runs last.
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
    /**
     * Receives Baidu location fixes for the current refresh. It turns the latest response into a
     * distance-filled list and then shuts location down, so that each refresh handles one fix.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.d("ShopsListBeauty", "onReceiveLocation");
            // Returns early if no fix came, if the map was already torn down by an earlier fix, or
            // if there is no response or it is empty. A second fix after teardown is therefore
            // ignored.
            if (location == null || mMapView == null || carWashShopList == null || carWashShopList.getWashStoreList().size() <= 0) {
                return;

            }
            mViewFlipper.setDisplayedChild(0);

            // Each shop's distance comes from the same lng,lat split and kilometre formatting used
            // in the load-more path, but measured against this fix.
            for (int i = 0; i < carWashShopList.getWashStoreList().size(); i++) {
                String[] strings = carWashShopList.getWashStoreList().get(i)
                        .getLatlng().split(",");
                LatLng latLng = new LatLng(Double.valueOf(strings[1]), Double.valueOf(strings[0]));
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LatLng latLng2 = new LatLng(latitude, longitude);
                double distance = DistanceUtil.getDistance(
                        latLng, latLng2);
                DecimalFormat df = new DecimalFormat("###.0");
                String dis = df.format((float) distance / 1000);
                carWashShopList.getWashStoreList().get(i).setDistance(dis);
            }
            // Adds the whole response to list_shops, which the success callback emptied.
            // defaultList is then rebuilt as an unsorted copy, so a later default choice shows
            // this order.
            list_shops.addAll(carWashShopList.getWashStoreList());

            // 保存默认排序的数据
            defaultList.clear();
            defaultList.addAll(list_shops);

            adapter.refreshData(list_shops);

            // The "re" key is written for 30 s after every network fetch and before a load-more
            // request. When it is absent, the list is refreshed from the network here.
            String re = mCache.getAsString("re" + Cache);
            if (re == null) {
                lv_shops.setRefreshing(false);
                onRefreshListener2.onPullDownToRefresh(lv_shops);
            }
            // Counts the shops in the latest response, not the rows in list_shops.
            if(!isFromCache){
                showToast("为您查询到" + carWashShopList.getWashStoreList().size() + "家店铺");
            }
            // Location is disabled and the client, listener and map view are all released here.
            // The next fresh load in the success callback has to create them again.
            mBaiduMap.setMyLocationEnabled(false);
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
            mLocClient = null;
            myListener = null;
            mMapView.onDestroy();
            mMapView = null;
            mBaiduMap = null;
        }

        // 自定义通知
        private void showToast(String content) {
            // Builds a toast from a plain TextView so it can span the screen width and sit just
            // above the list.
            Toast toast = new Toast(context);

            // 新建一个LinearLayout
            LinearLayout ll = new LinearLayout(context);
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // Width is the display width stored in initData, and the text view is 80 px high.
            textView.setLayoutParams(new ViewGroup.LayoutParams(width, 80));
            textView.setBackgroundResource(R.color.qianlan);
            textView.setText(content);
            ll.addView(textView);
            toast.setView(ll);
            // Uses the height from onWindowFocusChanged as its vertical offset, so the toast
            // appears where the list starts.
            toast.setGravity(Gravity.TOP, 0, height);
            toast.setDuration(2000);
            toast.show();
        }
    }
}
