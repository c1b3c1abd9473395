/*
 * Lists the user's cars in a swipe-menu list loaded from the network, and lets the user add,
 * reorder, edit or delete them. onCreate shows an in-development notice and calls finish, then
 * still builds the views and starts the request, because finish only schedules the close. initView
 * wires the list, its three swipe buttons and the retry button. initData sends the request with
 * the inherited account and password and fills carInfos on success. Menu clicks and returned
 * results change carInfos in place and push the list to the adapter, so they need carInfos to have
 * been loaded first.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.adapter.MyCarInfoAdapter;
import com.valvibex.belovedcarpersional.entity.MyCarInfos;
import com.valvibex.belovedcarpersional.entity.UserInfo;
import com.valvibex.belovedcarpersional.utiles.NetWorkModel;
import com.valvibex.swipemenulistview.SwipeMenu;
import com.valvibex.swipemenulistview.SwipeMenuCreator;
import com.valvibex.swipemenulistview.SwipeMenuItem;
import com.valvibex.swipemenulistview.SwipeMenuListView;

import java.util.List;
import java.util.Map;

public class MyCarInfoActivity extends MyBaseActivity implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.IOnRefreshListener{

	static int i = 0;
	private static String returnAdd;
	/**
	 * Child 1 is shown while a request runs, child 0 once data arrives and child 2 after a
	 * failure.
	 */
	private ViewFlipper mViewFlipper;
	private ImageButton mButtonLoadFail;
	private SwipeMenuListView smlv_carInfo;
	private MyCarInfoAdapter adapter;
	//用户登录信息
	UserInfo userinfo;
	private static List<Map<String, Object>> list;

	private NetWorkModel netWorkModel;
	private NetWorkModel.GetJsonInfoThread thread;
	/**
	 * Null until onSuccess stores the server result; the menu and result handlers read and change
	 * its list.
	 */
	private MyCarInfos carInfos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_info);
		Toast.makeText(MyCarInfoActivity.this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
		finish();
		initView();
		initData();
	}

	/**
	 * @Description: 请求车辆信息
	 */
	private void initData() {
		mViewFlipper.setDisplayedChild(1);
		netWorkModel = new NetWorkModel(context);
		// TYPE_CarInfo is the type code handed back to onSuccess and matched by the switch below.
		thread = netWorkModel.new GetJsonInfoThread("Test",
				"获取车辆失败", "GetCarInfo", NetWorkModel.TYPE_CarInfo,"GetMyCarInfo");
		// The same thread object is sent again by the retry button in onClick.
		netWorkModel.getInfo(thread,account,password);

		netWorkModel.setOnNetWorkModel(new NetWorkModel.onNetWorkModel(){
			@Override
			public void onSuccess(Object info, int type) {
				mViewFlipper.setDisplayedChild(0);
				switch (type) {
					case NetWorkModel.TYPE_CarInfo:
						carInfos = (MyCarInfos) info;
						// Replaces the adapter data with the loaded list, since the adapter is
						// created with null data.
						adapter.refreshData(carInfos.getList());
						break;
				}
			}

			@Override
			public void onFailure(String reason, int type) {
				mViewFlipper.setDisplayedChild(2);
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * @Description: 设置标题栏的属性
	 */
	private void initView() {
		// 标题栏
		setTitleText("我的车辆");
		// 添加
		mTextViewDone.setVisibility(View.VISIBLE);
		mTextViewDone.setText("添加");
		mTextViewDone.setOnClickListener(this);

		// 初始化loadFail界面
		mButtonLoadFail = (ImageButton) findViewById(R.id.ib_loadfail);
		mButtonLoadFail.setOnClickListener(this);

		// 初始化ViewFlipper
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);

		// 车辆信息列表
		smlv_carInfo = (SwipeMenuListView) findViewById(R.id.smlv_carInfo);
		smlv_carInfo.setOnMenuItemClickListener(this);
		smlv_carInfo.setOnRefreshListener(this);
		smlv_carInfo.setOnItemClickListener(this);
		smlv_carInfo.removeFootView();
		// 创建按钮
		this.createButton();

		// 初始化数据
		adapter = new MyCarInfoAdapter(this, null);

		// 设置Adapter
		smlv_carInfo.setAdapter(adapter);
	}

	/**
	 * 方法描述：创建侧滑菜单按钮
	 */
	private void createButton() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "default" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(201, 201,
						206)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("设为默认");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu

				menu.addMenuItem(openItem);

				// create "change" item
				SwipeMenuItem changeItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				changeItem.setBackground(new ColorDrawable(Color
						.parseColor("#FFA500")));
				// set item width
				changeItem.setWidth(dp2px(90));
				// set item title
				changeItem.setTitle("修改");
				// set item title fontsize
				changeItem.setTitleSize(18);
				// set item title font color
				changeItem.setTitleColor(Color.WHITE);
				// add to menu

				menu.addMenuItem(changeItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu

				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		smlv_carInfo.setMenuCreator(creator);
	}

	/**
	 * Converts dp to pixels using the screen density and truncates the result; at density 2.0, 90
	 * dp gives 180 px, and at 1.5 it gives 135 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加车辆
		case R.id.tv_done:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AddCarInfoActivity.class);
			intent.putExtra("activityType", 0);
			startActivityForResult(intent, 1001);
			break;
		// loadFail点击事件
		case R.id.ib_loadfail:
			// Shows the loading child again and resends the same request; the listener set in
			// initData handles the outcome.
			mViewFlipper.setDisplayedChild(1);
			netWorkModel.getInfo(thread,account,password);
			break;
		}
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		// index follows the order in which createButton adds the items: 0 set default, 1 change, 2
		// delete.
		switch (index) {
		case 0:
			// Moves the chosen car to the front; for [A, B, C] at position 2 the list becomes [C,
			// A, B]. Position 0 is already first, so it is left alone.
			if(position!=0) {
				MyCarInfos.MyCarInfo info = carInfos.getList().get(position);
				carInfos.getList().remove(position);
				carInfos.getList().add(0,info);
				adapter.refreshData(carInfos.getList());
			}
			break;
		case 1:
			Intent intent = new Intent(getApplicationContext(),
					MyCarDetailInfoActivity.class);
			// The car number is the row's plate from carInfos. Result code 1002 returns "carNo".
			intent.putExtra("address", carInfos.getList().get(position).getCarLicense());
			// activityType is 0 when adding, 1 here and 2 for a plain row tap.
			intent.putExtra("activityType", 1);
			startActivityForResult(intent, 1002);
			break;
		case 2:
			// Deletes only from the local list; no request is sent here.
			carInfos.getList().remove(position);
			adapter.refreshData(carInfos.getList());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getApplicationContext(),
				MyCarDetailInfoActivity.class);
		// Only the row position is sent, not the car data, and the screen is started without
		// waiting for a result.
		intent.putExtra("car", position);
		intent.putExtra("activityType", 2);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK
				&& data != null) {
			// The added car arrives as a Serializable extra and is appended to the end of the
			// list.
			MyCarInfos.MyCarInfo carInfo = (MyCarInfos.MyCarInfo) data.getSerializableExtra("carInfo");
			carInfos.getList().add(carInfo);
			adapter.refreshData(carInfos.getList());
		}

		if (requestCode == 1002 && resultCode == Activity.RESULT_OK
				&& data != null) {
			// Kept in a static field, so the last returned value outlives this activity instance.
			returnAdd = data.getStringExtra("carNo");
			Toast.makeText(getApplicationContext(), returnAdd, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Ends the pull-to-refresh at once without reloading any data.
	 */
	@Override
	public void OnRefresh() {
			// 这个是刷新的时候调用
			smlv_carInfo.onRefreshComplete();
	}
}
