/*
 * Shows either a fixed shop position or the device's live position on a Baidu map, depending on
 * the launching bundle. A bundle with isRescue false centres the map on the given coordinates and
 * shows the given place name. No bundle, or isRescue true, starts a LocationClient whose listener
 * marks and centres each fix and writes its latitude and longitude into the text view.
 */
package com.valvibex.belovedcarpersional;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 道路救援。店铺详情页带店铺地址进入时显示店铺位置，首页进入时定位并显示当前位置
 */
public class RescueActivity extends MyBaseActivity {
	private TextView mTextViewAddress;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	/**
	 * Created with the activity but registered only in rescue mode.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_rescue);
		initView();
		initData();
	}

	private void initView() {
		mTextViewAddress = (TextView) findViewById(R.id.tv_address);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
	}

	private void initData() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// A missing isRescue key reads as false, so a bundle without it shows the shop position.
		if (bundle != null && !bundle.getBoolean("isRescue")) {
			setTitleText("店铺位置");
			// 店铺坐标为"经度,纬度"
			String[] s = bundle.getString("address").split(",");
			// The order is swapped: for "x,y" the point is LatLng(y, x), with y as latitude and x
			// as longitude. The string must have two numeric parts or this line throws.
			LatLng latLng = new LatLng(Double.valueOf(s[1]), Double.valueOf(s[0]));
			// Only centres the map on the shop; no marker is added and the location layer stays
			// off.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
			mTextViewAddress.setText(bundle.getString("addressName"));
		} else {
			setTitleText("道路救援");
			// Same location setup as MapActivity: bd09ll coordinates, GPS on and a fix every 1000
			// ms.
			mBaiduMap.setMyLocationEnabled(true);
			mLocClient = new LocationClient(context);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}

	/**
	 * 定位结果：在地图上标出并显示当前位置
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores empty fixes and any that arrive after onDestroy has nulled mMapView.
			if (location == null || mMapView == null) {
				return;
			}
			mBaiduMap.setMyLocationData(new MyLocationData.Builder()
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build());
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
					location.getLatitude(), location.getLongitude())));
			mTextViewAddress.setText("您的位置：纬度" + location.getLatitude() + "，经度"
					+ location.getLongitude());
		}
	}

	@Override
	protected void onDestroy() {
		// mLocClient is created only in rescue mode, so shop mode has nothing to stop here.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}
