/*
 * Loads the car wash shop list through StoreModel and shows it through the WashShopListView,
 * adding each shop's distance from the device. A NORMAL or REFRESH result clears both lists and
 * starts a Baidu location client. The first location fix fills the lists with the fetched shops
 * and shuts the client down. A LOAD result reuses the coordinates from that fix and appends only
 * shops not already present. The state field picks the branch for each network result, and
 * quondam, the chosen sort index, decides which of the two lists is shown and which one item
 * clicks read from.
 */
package com.valvibex.belovedcarpersional.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valvibex.belovedcarpersional.CarWashDetailActivity;
import com.valvibex.belovedcarpersional.MyApplication;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.SearchResultActivity;
import com.valvibex.belovedcarpersional.adapter.ChildAdapter;
import com.valvibex.belovedcarpersional.entity.ACache;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.entity.CarWashShopList.CarWashShopListInfo;
import com.valvibex.belovedcarpersional.utiles.StoreModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;
import com.valvibex.belovedcarpersional.view.WashShopListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WashShopListPresenter extends Presenter {


    private StoreModel storeModel;
    private ACache mCache;
    private static final String Cache="GetWashStore";
    /**
     * Built once in onCreate and reused by every getInfo call, so onCreate must run before
     * onRefresh, onLoad or the retry button.
     */
    private StoreModel.GetJsonInfoThread jsonInfoThread;
    private CarWashShopList carWashShopList;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private MyLocationListenner myListener;

    /**
     * Last device position taken from the location listener; both stay 0 until the first fix, and
     * LOAD distances and search extras use whatever is stored here.
     */
    private double longitude, latitude;
    /**
     * Selected sort index matching childNameArray: 0 shows defaultList, 1 and 2 show list_shops
     * sorted by distance or by sales.
     */
    private int quondam = 0;

    private int width;
    /**
     * Static screen size set in initData and used as the popup size, so every instance shares the
     * last measured values.
     */
    private static int screen_width = 0, screen_height = 0;
    private View showPupWindow = null;
    private String[] childNameArray = {
            "默认-智能排序", "距离-从近到远", "订单-从多到少"
    };
    /**
     * list_shops is sorted in place by the popup, while defaultList keeps the order in which shops
     * arrived, which is what sort option 0 shows.
     */
    private List<CarWashShopListInfo> list_shops,defaultList;
    private ListView childListView;
    private ChildAdapter childAdapter = null;
    private PopupWindow mPopupWindow = null;

    private WashShopListView views;

    /**
     * One of LOAD, REFRESH or NORMAL; onSuccess switches on it, and nothing resets it after a
     * result arrives.
     */
    private int state;
    private static final int LOAD=16;
    private static final int REFRESH=17;
    private static final int NORMAL=18;
    /**
     * Size of the last non-empty result, compared with the next LOAD result to spot that no new
     * shops came back.
     */
    private int count;
    private static final int LOAD_COUNT=10;
    /**
     * Page counter; requests ask for loadMoreCount * LOAD_COUNT shops, so the third page requests
     * 30 shops counted from the start of the list.
     */
    private int loadMoreCount;
    private boolean isRefresh;
    private boolean isFromCache;

    public WashShopListPresenter(Context context, WashShopListView washShopListView) {
        super(context);
        this.views = washShopListView;
        storeModel=new StoreModel(context);

        this.state=NORMAL;
        loadMoreCount=1;
        isFromCache=false;
        mCache=ACache.get(context);
        // A placeholder popup, so the isShowing check in onClick works before showPupupWindow has
        // created the real one.
        mPopupWindow=new PopupWindow();

    }

    /**
     * Must run before any result arrives, because onSuccess and the location listener write into
     * both lists created here.
     */
    public void initData(WindowManager wm){
        views.init();

        defaultList=new ArrayList<>();
        list_shops=new ArrayList<>();


        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
    }

    public void onCreate(){

        views.showLoading();

        jsonInfoThread=storeModel.new GetJsonInfoThread(Cache,"加载列表失败",Cache,2,Cache);

        // isRefresh stays false until the first success, so the first onRefresh passes true to
        // getInfo and later ones pass false.
        isRefresh=false;
        views.manualRefresh();
        storeModel.setOnNetWorkModel(new StoreModel.onNetWorkModel() {
            @Override
            public void onSuccess(Object info, int type, int isLocalCache) {
                // isLocalCache of 1 marks a result served from cache. The shop-count toast is then
                // suppressed.
                if (isLocalCache == 1) {
                    isFromCache=true;
                } else {
                    isFromCache=false;
                }


                views.showView();
                isRefresh=true;
                views.refreshComplete();
                carWashShopList = (CarWashShopList) info;

                // An empty result only shows a toast; the lists, the state and any running
                // location client are left as they were.
                if (carWashShopList.getWashStoreList().size()==0){
                    views.showToast("暂无相关店铺");
                    return;
                }

                switch (state){
                    case LOAD:
                        // A load that returns as many shops as the previous result added nothing.
                        // For example, 20 shops last time, 30 requested and 20 returned shows the
                        // all-loaded toast.
                        if (carWashShopList.getWashStoreList().size()==count){
                            views.showToast("已加载全部数据");
                        }

                        count=carWashShopList.getWashStoreList().size();

                        // Distances here use the stored coordinates from the earlier fix; no new
                        // fix is requested on the LOAD path.
                        for (int i = 0; i < carWashShopList.getWashStoreList().size(); i++) {
                            String latlng = carWashShopList.getWashStoreList().get(i).getLatlng();
                            String lngLat[] = latlng.split(",");
                            // The latlng text is "longitude,latitude", so index 1 is latitude and
                            // index 0 is longitude. The text must contain a comma, or lngLat[1]
                            // throws.
                            LatLng start = new LatLng(Double.valueOf(lngLat[1]), Double.valueOf(lngLat[0]));
                            LatLng end = new LatLng(latitude, longitude);
                            double meters = DistanceUtil.getDistance(start, end);
                            // The pattern has no required integer digit, so 2500 m formats as
                            // "2.5" and 800 m as ".8", which Float.valueOf in comparatorDistance
                            // still parses.
                            DecimalFormat df = new DecimalFormat("###.0");
                            String distance= df.format((float) meters / 1000);
                            carWashShopList.getWashStoreList().get(i).setDistance(distance);

                            // Relies on the entry's equals; because each page re-fetches every
                            // shop from the start, this check keeps earlier shops from being
                            // appended twice.
                            if (!list_shops.contains(carWashShopList.getWashStoreList().get(i))){
                                list_shops.add(carWashShopList.getWashStoreList().get(i));

                                // New shops go to the end of both lists, so a sorted list_shops is
                                // not re-sorted after a load.
                                defaultList.add(carWashShopList.getWashStoreList().get(i));
                            }

                        }

                        // Shows whichever list the current sort option uses.
                        views.refreshListView(quondam == 0 ? defaultList : list_shops);

                        break;
                    case REFRESH://下拉刷新在这
                        // Pull-to-refresh resets paging and then falls through to NORMAL.
                        loadMoreCount=1;
                    case NORMAL:

                        count=carWashShopList.getWashStoreList().size();
                        // Both lists stay empty until the location listener refills them from
                        // carWashShopList.
                        list_shops.clear();
                        defaultList.clear();

                        // A MapView and map are created only to host the location layer; the
                        // listener checks mMapView before it uses a fix.
                        mMapView = new MapView(context);
                        mBaiduMap = mMapView.getMap();

                        myListener = new MyLocationListenner();

                        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.eqd);
                        mBaiduMap.setMyLocationEnabled(true);
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true,
                                mCurrentMarker));

                        // Stops a client left over from an earlier refresh, so two clients do not
                        // both deliver fixes.
                        if (mLocClient != null) {
                            mLocClient.stop();
                        }
                        mLocClient = new LocationClient(context);
                        mLocClient.registerLocationListener(myListener);// location监听者
                        LocationClientOption option = new LocationClientOption();
                        option.setOpenGps(true);// 打开gps
                        option.setCoorType("bd09ll"); // 设置坐标类型
                        // Requests a fix every 1000 ms, but the listener stops the client after
                        // the first usable one.
                        option.setScanSpan(1000);
                        mLocClient.setLocOption(option);
                        mLocClient.start();

                        break;

                }
            }



            @Override
            public void onFailure(String reason, int type) {

                // A failure shows the load-fail view and the reason, and ends the pull-to-refresh
                // indicator.
                views.showLoadFail();

                views.showToast(reason);
                views.refreshComplete();
            }
        });




    }


    public void onClick(View v,String text){

        switch (v.getId()) {
            case R.id.btn_choose:
                if (!mPopupWindow.isShowing()) {
                    showPupupWindow();
                } else {
                    mPopupWindow.dismiss();
                }
                break;

            case R.id.Clear_edit:
                views.clickEditText();
                break;

            case R.id.btn_search:
                // Only a non-empty keyword starts a search; the search screen receives the
                // keyword, the stored coordinates (0 before any fix) and the type "XC".
                if (!text.equals("")) {

                    // 跳转到搜索结果界面
                    Intent intent = new Intent(context,
                            SearchResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("search", text);
                    bundle.putDouble("lat", this.latitude);
                    bundle.putDouble("lon", this.longitude);
                    bundle.putString("type", "XC");
                    intent.putExtra("bundle", bundle);

                    views.startNewActivity(intent);
                    views.clearEditText();

                } else {

                    // Moves the field 10 px sideways; CycleInterpolator(6f) repeats the movement 6
                    // times within 700 ms, which makes it shake.
                    Animation shake = new TranslateAnimation(0.0F, 10.0F, 0.0F,
                            0.0F);// 输入框抖动
                    shake.setInterpolator(new CycleInterpolator(6f));
                    shake.setDuration(700);
                    views.startAnimEditText(shake);

                    views.showToast("请输入搜索关键字");
                }
                break;
            case R.id.ib_loadfail:

                if (storeModel!=null){
                    views.showLoading();
                    // The retry requests the first LOAD_COUNT shops but leaves state unchanged, so
                    // its result takes the branch of the last request.
                    storeModel.getInfo(jsonInfoThread,false, UserUtils.getAccount(context),UserUtils.getPsw(context),String.valueOf(LOAD_COUNT),null,MyApplication.Type_Shop);
                }

                break;

            default:
                break;
        }
    }

    public void onRefresh(){

            state=REFRESH;

            // After the first success, refreshes pass false; before it, they pass true.
            if (isRefresh){
                storeModel.getInfo(jsonInfoThread,false,UserUtils.getAccount(context),UserUtils.getPsw(context),String.valueOf(LOAD_COUNT),null,MyApplication.Type_Shop);
            }else {
                storeModel.getInfo(jsonInfoThread,true,UserUtils.getAccount(context),UserUtils.getPsw(context),String.valueOf(LOAD_COUNT),null,MyApplication.Type_Shop);

            }

    }

    public void onLoad() {

            // The counter rises before the request. For example, the first load after a refresh
            // sends "20".
            loadMoreCount++;

            state=LOAD;

            storeModel.getInfo(jsonInfoThread,false,UserUtils.getAccount(context),UserUtils.getPsw(context),String.valueOf(loadMoreCount*LOAD_COUNT),null,MyApplication.Type_Shop);

    }


    public void onItemClick(int position) {
            Intent i = new Intent(context, CarWashDetailActivity.class);
            Bundle bundle = new Bundle();

        // The clicked position is reduced by one, so view position 1 opens index 0 of the list
        // currently on screen.
        if (quondam==0){
            bundle.putSerializable("WashStoreInfo", defaultList.get(position-1));
        }else {
            bundle.putSerializable("WashStoreInfo",
                    list_shops.get(position-1));
        }

            i.putExtra("bundle", bundle);
            views.startNewActivity(i);

    }

    /**
     * Builds, but does not show, a toast whose view is centred text 80 px high on the qianlan
     * colour; the location listener hands it to the view.
     */
    private Toast showToast(String con) {
        Toast toast = new Toast(context);
        LinearLayout ll = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new ViewGroup.LayoutParams(this.width, 80));
        textView.setBackgroundResource(R.color.qianlan);
        textView.setText(con);
        ll.addView(textView);

        toast.setView(ll);
        toast.setDuration(2000);

        return toast;

    }

    /**
     * With a background drawable set, outside touch and focus enabled, a tap outside the popup or
     * the back key dismisses it.
     */
    public void initPopuWindow(View v) {
        mPopupWindow = new PopupWindow(v, screen_width, screen_height);

        mPopupWindow
                .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mypop_bg));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        v.setFocusableInTouchMode(true);
    }

    @SuppressLint("InflateParams")
    private void showPupupWindow() {
        // The layout, popup and adapter are rebuilt on every opening, and the adapter is marked
        // with the current quondam.
        showPupWindow = LayoutInflater.from(context).inflate(R.layout.bottom_layout, null);

        initPopuWindow(showPupWindow);

        childListView = (ListView) showPupWindow.findViewById(R.id.listView2);

        childAdapter = new ChildAdapter(context);
        childListView.setAdapter(childAdapter);
        childAdapter.setChildData(childNameArray);
        childAdapter.setChildSelectedPosition(quondam);
        childAdapter.notifyDataSetChanged();

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon,
                                    long id) {

                childAdapter.setChildSelectedPosition(positon);
                childAdapter.notifyDataSetChanged();
                mPopupWindow.dismiss();

                // quondam is stored before sorting so later loads and item clicks use the same
                // list. Sorting is in place, so switching from option 1 to 2 re-sorts list_shops.
                quondam = positon;
                if (positon == 2) {
                    Collections.sort(list_shops,
                            comparatorSales);
                    views.refreshListView(list_shops);
                } else if (positon == 0) {
                    views.refreshListView(defaultList);
                }else if (positon==1){
                    Collections.sort(list_shops,
                            comparatorDistance);
                    views.refreshListView(list_shops);
                }
            }
        });

        views.showPopu(showPupWindow,mPopupWindow);


    }

    /**
     * Orders by the parsed distance in km, nearest first; each entry needs a distance from an
     * earlier distance pass.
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
     * Orders by parsed sales, highest first, so a shop with 30 sales comes before one with 12.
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


    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.d("WashShopList", "onReceiveLocation");
            // Fixes are ignored until a non-empty list has arrived and the map from the NORMAL
            // branch exists.
            if (location == null || mMapView == null || carWashShopList==null || carWashShopList.getWashStoreList().size()<=0) {
                return;
            } else {

                for (int i = 0; i < carWashShopList.getWashStoreList().size(); i++) {
                    String latlng = carWashShopList.getWashStoreList().get(i).getLatlng();
                    String lngLat[] = latlng.split(",");
                    LatLng start = new LatLng(Double.valueOf(lngLat[1]), Double.valueOf(lngLat[0]));
                    // Stores the fix so later LOAD results and searches use it.
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    LatLng end = new LatLng(latitude, longitude);
                    double meters = DistanceUtil.getDistance(start, end);
                    DecimalFormat df = new DecimalFormat("###.0");
                    String distance= df.format((float) meters / 1000);
                    carWashShopList.getWashStoreList().get(i).setDistance(distance);
                }
                // list_shops was cleared in the NORMAL branch, and defaultList is rebuilt from it,
                // so both start in the same arrival order.
                list_shops.addAll(carWashShopList.getWashStoreList());
                defaultList.clear();
                defaultList.addAll(list_shops);
                views.refreshListView(list_shops);


                // When the cache has no "reGetWashStore" entry, another refresh is requested
                // through the view.
                String re_store= mCache.getAsString("reGetWashStore");

                if (re_store==null){
                    views.manualRefresh();
                }

                // Cached results skip the shop-count toast.
                if (!isFromCache){
                    views.showCustomToast(showToast("为您查询到" + carWashShopList.getWashStoreList().size()
                            + "家店铺"));
                }

                // The listener is removed and the client stopped after one fix, so later fixes do
                // not reach this presenter or rebuild the list again.
                mBaiduMap.setMyLocationEnabled(false);
                mLocClient.unRegisterLocationListener(myListener);
                mLocClient.stop();
                mLocClient = null;
                myListener = null;
                mMapView.onDestroy();
                mMapView = null;
                mBaiduMap = null;

            }

        }

    }

    /**
     * Releases the model and the location and map objects. storeModel is null afterwards and
     * onRefresh and onLoad do not check it, so they must not be called after this.
     */
    public void onDestroy(){

        if (storeModel!=null){
            storeModel.clear();
            storeModel=null;
        }
        if (mLocClient!=null){
            mLocClient.stop();
            mLocClient=null;
        }
        if (myListener!=null){
            myListener=null;
        }

        if (mMapView!=null){
            mMapView.onDestroy();
            mMapView=null;
        }

        if (mBaiduMap!=null){
            mBaiduMap=null;
        }
    }

    /**
     * A message with what 20 reloads the sort labels into the popup adapter; childAdapter is null
     * until showPupupWindow has run.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    childAdapter.setChildData(childNameArray);
                    childAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

}
