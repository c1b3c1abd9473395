/*
 * Shows a refreshable list of nearby shops that a StoreModel request thread fetches, with each
 * shop's distance from the device. The first load is started by calling the pull-down handler
 * directly, and each result arrives in onSuccess. A fresh or refreshed result clears both lists
 * and starts a location client. Its listener stamps distances on the shops on the first usable
 * fix, fills both lists, and then tears itself and the map down. A pull-up result instead appends
 * using the last known coordinates. A popup picks the ordering, a search box opens
 * SearchResultActivity, and a row tap opens StoreMaintainActivity with that shop.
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

/** 周边保养店
 */
public class ShopsListMaintainActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shops in the order used by the distance and sales sorts; Collections.sort reorders this list
     * in place.
     */
    private List<CarWashShopList.CarWashShopListInfo> list_shops;
    private ShopsListAdapter adapter;
    private PullToRefreshListView lv_shops;
    /**
     * Page size; pull-up asks for this times loadMoreCount shops, so the whole list is fetched
     * again each time rather than only the next page.
     */
    private final static int LOAD_COUNT = 10;
    /**
     * Number of pages requested so far; reset to 1 by a pull-down result.
     */
    private int loadMoreCount = 1;
    private CarWashShopList carWashShopList;
    private ClearEditText mClearEditText;
    private StoreModel netWorkModel;
    private StoreModel.GetJsonInfoThread infoThread;
    private ImageButton mImageButton;
    private ViewFlipper mViewFlipper;
    /**
     * Coordinates of the last fix; until the first fix they stay 0.0, and that value is what
     * pull-up distances and search extras use.
     */
    private double latitude;
    private double longitude;

    private int width;
    private int height;
    private TextView btn_choose;
    /**
     * Index of the chosen ordering in childNameArray: 0 default, 1 distance, 2 sales.
     */
    private int quondam = 0;
    private static int screen_width = 0;
    private static int screen_height = 0;
    private View showPupWindow = null;
    private PopupWindow mPopupWindow;

    /**
     * Shop count of the previous result, compared on pull-up to detect that nothing new came back.
     */
    protected int count;
    //缓存
    private static final String Cache = "BY_GetWashStore";
    private TextView btn_search;
    /**
     * Shops in arrival order, shown for the default ordering so that sorting list_shops does not
     * disturb it.
     */
    private List<CarWashShopList.CarWashShopListInfo> defaultList;
    /**
     * False until the first successful result; it decides which flag the pull-down request passes.
     */
    private boolean isRefresh;
    private boolean isFromCache = false;
    //请求
    private static final int LOAD = 0x10;
    private static final int REFRESH = 0x11;
    private static final int NORMAL = 0x12;
    private int state = NORMAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_shops_list_maintain);

        // finish() only schedules the close, so the initialization below still runs.
        Toast.makeText(ShopsListMaintainActivity.this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
        finish();

        mPopupWindow = new PopupWindow();
        initView();
        initData();
    }

    private void initData() {
        // Screen width, used as the width of the custom toast in showToast.
        width = getWindowManager().getDefaultDisplay().getWidth();
        mViewFlipper.setDisplayedChild(1);
        netWorkModel = new StoreModel(context);
        //第一个参数是缓存
        infoThread = netWorkModel.new GetJsonInfoThread(Cache, "加载列表失败",
                Cache, 2, "GetWashStore");
        isRefresh = false;
        // This shows the refreshing state and starts the first load through the refresh listener
        // while isRefresh is still false.
        lv_shops.setRefreshing(false);
        // Calling the handler directly sets state to REFRESH and issues the first request with the
        // true flag, because isRefresh is still false.
        onRefreshListener2.onPullDownToRefresh(lv_shops);

        netWorkModel.setOnNetWorkModel(new StoreModel.onNetWorkModel() {

            @Override
            public void onSuccess(Object info, int type, int isLocalCache) {
                // isLocalCache 1 marks a cached result; the shop-count toast is skipped for it.
                if (isLocalCache == 1) {
                    isFromCache = true;
                } else {
                    isFromCache = false;
                }
                mViewFlipper.setDisplayedChild(0);
                isRefresh = true;
                lv_shops.onRefreshComplete();

                carWashShopList = (CarWashShopList) info;

                // An empty result still shows the list page, so the previous rows remain visible.
                if (carWashShopList.getWashStoreList().size() == 0) {
                    Toast.makeText(context, "暂无相关店铺", Toast.LENGTH_SHORT).show();
                    mViewFlipper.setDisplayedChild(0);
                } else {
                    // LOAD appends and returns early; REFRESH and NORMAL replace the data and go
                    // on to start location.
                    switch (state) {
                        case LOAD:
                            // For example, with count 10, a pull-up that asks for 20 but gets 10
                            // back shows "all loaded".
                            if (carWashShopList.getWashStoreList().size() == count) {
                                Toast.makeText(context, "已加载全部数据", Toast.LENGTH_SHORT).show();
                            }

                            count = carWashShopList.getWashStoreList().size();

                            for (int i = 0; i < carWashShopList.getWashStoreList().size(); i++) {
                                // The latlng string is longitude first, so "116.40,39.91" becomes
                                // LatLng(39.91, 116.40).
                                String s[] = carWashShopList.getWashStoreList().get(i).getLatlng().split(",");
                                LatLng p1 = new LatLng(Double.valueOf(s[1]), Double.valueOf(s[0]));//商家

                                LatLng p2 = new LatLng(latitude, longitude);//测量的点
                                double distance = DistanceUtil.getDistance(p1, p2);
                                // Metres become kilometres with one decimal: 1234 m gives "1.2",
                                // while 500 m gives ".5" because the pattern has no required
                                // integer digit.
                                DecimalFormat df1 = new DecimalFormat("###.0");//保留一位小数点
                                String dis = df1.format((float) distance / 1000);
                                carWashShopList.getWashStoreList().get(i).setDistance(dis);

                                // Only entries not already present are appended, judged by the
                                // entries' equals, so a repeated shop in the larger page is not
                                // duplicated.
                                if (!list_shops.contains(carWashShopList.getWashStoreList().get(i))) {
                                    list_shops.add(carWashShopList.getWashStoreList().get(i));
                                    defaultList.add(carWashShopList.getWashStoreList().get(i));
                                }
                            }

                            // The adapter is handed the list that matches the current ordering,
                            // but the appended rows are not re-sorted.
                            adapter.refreshData(quondam == 0 ? defaultList : list_shops);
                            return;
                        case REFRESH:
                            // No break: REFRESH falls through to NORMAL after resetting the page
                            // counter.
                            loadMoreCount = 1;
                        case NORMAL:
                            count = carWashShopList.getWashStoreList().size();
                            // Both lists are emptied here and refilled only by the location
                            // listener once a fix arrives.
                            list_shops.clear();
                            defaultList.clear();
                            break;
                        default:
                            return;
                    }
                    // A throwaway MapView supplies the BaiduMap whose location layer is switched
                    // on; the listener destroys both after one fix.
                    mMapView = new MapView(context);
                    mBaiduMap = mMapView.getMap();
                    myListener = new MyLocationListenner();//定位的监听器
                    MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                    BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.eqd);
                    //开启定位图层
                    mBaiduMap.setMyLocationEnabled(true);
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

                    // Stopping any earlier client keeps a second refresh from leaving two clients
                    // running.
                    if (mLocClient != null) {
                        mLocClient.stop();
                    }
                    mLocClient = new LocationClient(context);
                    mLocClient.registerLocationListener(myListener);
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true);//打开GPS
                    option.setCoorType("bd09ll");
                    // Fixes are requested every second, but the listener unregisters after the
                    // first fix it can use.
                    option.setScanSpan(1000);//1s更新一次位置
                    mLocClient.setLocOption(option);
                    mLocClient.start();
                }
            }

            @Override
            public void onFailure(String error, int type) {
                // Flipper child 2 is the failure page whose retry button is ib_loadfail.
                mViewFlipper.setDisplayedChild(2);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                lv_shops.onRefreshComplete();
            }
        });
    }

    private void initView() {
        setTitleText("保养");
        defaultList = new ArrayList<>();
        list_shops = new ArrayList<>();

        // Full screen size, used as the popup's dimensions in initPopuWindow.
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
        // The adapter starts with no data; refreshData supplies rows later.
        adapter = new ShopsListAdapter(this, null);
        lv_shops.setAdapter(adapter);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Top of the list on screen minus the status bar height, used as the vertical offset of
        // the shop-count toast.
        int location[] = new int[2];
        View view = findViewById(R.id.shops_list_listview);
        view.getLocationOnScreen(location);
        height = location[1];
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        height = height - statusBarHeight;
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        // Everything the location and map code created is released here, because the listener may
        // never have run its own teardown.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose:
                // The same button opens and closes the ordering popup.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    showPupupWindow();
                }
                break;

            case R.id.Clear_edit:
                mClearEditText.setFocusable(true);
                mClearEditText.setFocusableInTouchMode(true);
                mClearEditText.requestFocus();

                InputMethodManager imm = (InputMethodManager) mClearEditText.getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard after the field has been made focusable.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;

            case R.id.btn_search:
                String s = mClearEditText.getText().toString().trim();
                if (s.equals("")) {
                    //抖动动画
                    Animation shake = new TranslateAnimation(0, 10, 0, 0);//定义一个平移动画效果
                    shake.setInterpolator(new CycleInterpolator(6));     //循环抖动
                    shake.setDuration(700);//动画时间
                    mClearEditText.startAnimation(shake);//控件执行动画
                    Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                } else {
                    // The query goes with the last known coordinates and the "BY" type, and the
                    // field is cleared after launch.
                    Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("search", s);
                    bundle.putDouble("lat", latitude);
                    bundle.putDouble("lon", longitude);
                    bundle.putString("type", "BY");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    mClearEditText.setText("");
                }
                break;

            case R.id.ib_loadfail:
                // Retry shows the loading page and asks for only the first page, passing false.
                if (netWorkModel != null) {
                    mViewFlipper.setDisplayedChild(1);
                    netWorkModel.getInfo(infoThread, false, UserUtils.getAccount(context),
                            UserUtils.getPsw(context), String.valueOf(LOAD_COUNT), null, MyApplication.Type_Shop);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getApplicationContext(), StoreMaintainActivity.class);
        Bundle bundle = new Bundle();
        // Positions are shifted by one for the pull-to-refresh header row; rows come from the same
        // list the adapter was given for the current ordering.
        if (quondam == 0) {
            bundle.putSerializable("WashStoreInfo", defaultList.get(position - 1));
        } else {
            bundle.putSerializable("WashStoreInfo", list_shops.get(position - 1));
        }
        i.putExtra("bundle", bundle);
        startActivity(i);
    }

    /**
     * 初始化弹出框
     */
    public void initPopuWindow(View view) {
        // The popup covers the full screen and is shown below view_search.
        mPopupWindow = new PopupWindow(view, screen_width, screen_height);

        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.mypop_bg));//为了点击区域以外都能关闭弹出框
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @SuppressLint("InflateParams")
    private void showPupupWindow() {

        showPupWindow = LayoutInflater.from(this).inflate(R.layout.bottom_layout, null);

        initPopuWindow(showPupWindow);
        childListView = (ListView) showPupWindow.findViewById(R.id.listView2);

        // A new adapter is made on each open and marked with the current ordering.
        childAdapter = new ChildAdapter(context);
        childListView.setAdapter(childAdapter);
        childAdapter.setChildData(childNameArray);
        childAdapter.setChildSelectedPosition(quondam);
        childAdapter.notifyDataSetChanged();

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                childAdapter.setChildSelectedPosition(position);
                childAdapter.notifyDataSetChanged();
                mPopupWindow.dismiss();
                // The choice is stored before the list is re-sorted, so later pull-up results and
                // row taps use the same list.
                quondam = position;

                // Sales and distance sort list_shops in place; the default ordering shows
                // defaultList, which is never sorted.
                if (position == 2) {//从多到少
                    Collections.sort(list_shops, comparatorSales);
                    adapter.refreshData(list_shops);
                } else if (position == 0) {
                    adapter.refreshData(defaultList);
                } else if (position == 1) {//距离从近到远
                    Collections.sort(list_shops, comparatorDistance);
                    adapter.refreshData(list_shops);
                }
            }
        });
        mPopupWindow.showAsDropDown(findViewById(R.id.view_search), 0, 0);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x14:
                    childAdapter.setChildData(childNameArray);
                    childAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 距离从近到远
     */
    private Comparator<CarWashShopList.CarWashShopListInfo> comparatorDistance = new Comparator<CarWashShopList.CarWashShopListInfo>() {

        @Override
        public int compare(CarWashShopList.CarWashShopListInfo lhs, CarWashShopList.CarWashShopListInfo rhs) {

            int ret = 0;

            // Distances are the formatted strings from above, so ".5" parses to 0.5; nearer shops
            // come first.
            Float l = Float.valueOf(lhs.getDistance());
            Float r = Float.valueOf(rhs.getDistance());

            if (l < r) {
                ret = -1;
            } else if (l == r) {
                ret = 0;
            } else if (l > r) {
                ret = 1;
            }
            return ret;
        }
    };

    /**
     * 订单从多到少
     */
    private Comparator<CarWashShopList.CarWashShopListInfo> comparatorSales = new Comparator<CarWashShopList.CarWashShopListInfo>() {

        @Override
        public int compare(CarWashShopList.CarWashShopListInfo lhs, CarWashShopList.CarWashShopListInfo rhs) {

            int ret = 0;
            // Reversed signs give descending order: sales 30 sorts before 12.
            int l = Integer.valueOf(lhs.getSales());
            int r = Integer.valueOf(rhs.getSales());
            if (l < r) {
                ret = 1;
            } else if (l == r) {
                ret = 0;
            } else if (l > r) {
                ret = -1;
            }
            return ret;
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With isRefresh false, before the first success, the request passes true; afterwards
            // it passes false.
            state = REFRESH;

            if (isRefresh) {
                netWorkModel.getInfo(infoThread, false, UserUtils.getAccount(context),
                        UserUtils.getPsw(context), String.valueOf(LOAD_COUNT), null, MyApplication.Type_Shop);
            } else {
                netWorkModel.getInfo(infoThread, true, UserUtils.getAccount(context),
                        UserUtils.getPsw(context), String.valueOf(LOAD_COUNT), null, MyApplication.Type_Shop);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Each pull-up widens the request: the second asks for 20 shops and the third for 30.
            loadMoreCount++;
            state = LOAD;

            // The "re" marker is set for 30 and the cached list is removed, so the location
            // listener will not start another pull-down refresh.
            mCache.put("re" + Cache, "save", 30);
            mCache.remove(Cache);
            netWorkModel.getInfo(infoThread, false, UserUtils.getAccount(context),
                    UserUtils.getPsw(context), String.valueOf(LOAD_COUNT * loadMoreCount), null, MyApplication.Type_Shop);
        }
    };
    private ChildAdapter childAdapter;
    private ListView childListView;
    private String[] childNameArray = {"默认-智能排序", "距离-从近到远", "订单-从多到少"};

    private BaiduMap mBaiduMap;

    //定位结果回调：计算各店铺距离并刷新列表
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.d("lzy", "onReceiveLocation");
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null||carWashShopList== null||carWashShopList.getWashStoreList().size()<=0 ) {
                return;
            }
            mViewFlipper.setDisplayedChild(0);

            for (int i = 0; i < carWashShopList.getWashStoreList().size(); i++) {
                String s[] = carWashShopList.getWashStoreList().get(i).getLatlng().split(",");
                LatLng p1 = new LatLng(Double.valueOf(s[1]), Double.valueOf(s[0]));//商家
                // Fix coordinates are stored so pull-up distances and search extras can reuse
                // them.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LatLng p2 = new LatLng(latitude, longitude);//测量的点
                double distance = DistanceUtil.getDistance(p1, p2);
                DecimalFormat df1 = new DecimalFormat("###.0");//保留一位小数点
                String dis = df1.format((float) distance / 1000);
                carWashShopList.getWashStoreList().get(i).setDistance(dis);
            }
            // Both lists were cleared in onSuccess, so this fills them afresh and defaultList
            // takes the same arrival order.
            list_shops.addAll(carWashShopList.getWashStoreList());
            defaultList.clear();
            defaultList.addAll(list_shops);
            adapter.refreshData(list_shops);

            // The "re" marker is written for 30 s after every network fetch and on pull-up; the
            // list is refreshed here only when it is absent.
            String marker = mCache.getAsString("re" + Cache);
            // Without the marker, a network refresh is triggered, which in turn starts a new
            // location client.
            if (marker == null) {
                lv_shops.setRefreshing(false);
                onRefreshListener2.onPullDownToRefresh(lv_shops);
            }
            if (!isFromCache) {
                showToast("为您查询到" + carWashShopList.getWashStoreList().size() + "家店铺");
            }
            // One-shot teardown: the listener, client, map view and map are released, and the null
            // map view makes later fixes no-ops.
            mBaiduMap.setMyLocationEnabled(false);
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
            mLocClient = null;
            myListener = null;

            mMapView.onDestroy();
            mMapView = null;
            mBaiduMap = null;
        }


        private void showToast(String text) {
            // Custom toast: a full-width, 80 px high bar placed at the list's top, using the
            // offset computed in onWindowFocusChanged.
            Toast toast = new Toast(context);
            LinearLayout ll = new LinearLayout(context);

            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new ViewGroup.LayoutParams(width, 80));
            tv.setBackgroundResource(R.color.qianlan);
            tv.setText(text);
            ll.addView(tv);
            toast.setView(ll);
            toast.setGravity(Gravity.TOP, 0, height);
            toast.setDuration(2000);
            toast.show();
        }
    }

    //定位监听器
    private MyLocationListenner myListener;
    //定位服务客户端
    private LocationClient mLocClient;
    //MapView作用：显示，控制地图
    private MapView mMapView;
}
