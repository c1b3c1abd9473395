/*
 * Shows a Baidu map that follows the device. A LocationClient reports positions every second to a
 * listener, which sets the my-location data and recentres the map. The client is started in
 * initView. onDestroy unregisters and stops it, then destroys the map view.
 */
package com.valvibex.belovedcarpersional;

import android.os.Bundle;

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
 * 地图：定位并在地图上显示当前位置
 */
public class MapActivity extends MyBaseActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	/**
	 * Skips fixes that arrive null or after onDestroy has nulled mMapView.
	 */
	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			mBaiduMap.setMyLocationData(new MyLocationData.Builder()
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build());
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
					location.getLatitude(), location.getLongitude())));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised with the application context before setContentView inflates
		// the MapView from the layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		initView();
	}

	private void initView() {
		setTitleText("地图");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Turns on the my-location layer so that the data set by the listener is drawn.
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for bd09ll coordinates, the latitude and longitude system the Baidu map uses, so
		// fixes can be passed to it unchanged. The scan span of 1000 asks for a fix every 1000 ms.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mMapView.onDestroy();
		// Nulled after destroy so that a late callback hits the listener's guard instead of using
		// a destroyed view.
		mMapView = null;
		super.onDestroy();
	}
}
