/*
 * Shows the car wash shop list screen as the passive side of a presenter pair. Clicks (with the
 * trimmed search text), item taps and pull gestures go to WashShopListPresenter. The presenter
 * calls back through the WashShopListView methods to switch pages, fill the adapter, end
 * refreshes, show toasts and popups, and start activities. The presenter is created in onCreate
 * and released in onDestroy.
 */
package com.valvibex.belovedcarpersional;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mapapi.SDKInitializer;
import com.valvibex.belovedcarpersional.adapter.ShopsListAdapter;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.presenter.WashShopListPresenter;
import com.valvibex.belovedcarpersional.view.WashShopListView;
import com.valvibex.belovedcarpersional.widget.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 类名: Shops_List_Activity
 * 作用: 洗车店列表界面
 */
public class Shops_List_Activity extends MyBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,WashShopListView{

	private TextView btn_search, btn_choose;// 搜索按钮， 选择排序按钮
	private PullToRefreshListView lv_shops; // 洗车店列表
	private ClearEditText mClearEditText;// 搜索栏

	private WashShopListPresenter presenter;
	/**
	 * Y offset for showCustomToast: the list's top on screen minus the status bar height, set in
	 * onWindowFocusChanged and 0 until then.
	 */
	private int height;
	private ViewFlipper mViewFlipper;
	private ImageButton mImageButton;
	private ShopsListAdapter adapter;
	/**
	 * Pull-down calls presenter.onRefresh and pull-up calls presenter.onLoad; manualRefresh reuses
	 * the pull-down branch, so code-started and gesture refreshes take one path.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			//刷新
			presenter.onRefresh();
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 加载
			presenter.onLoad();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*在使用SDK各组件之前初始化context信息，传入ApplicationContext
		 注意该方法要再setContentView方法之前实现*/
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_shops_list);
		// finish() only marks the activity to close, so the presenter setup below still runs and
		// onDestroy later finds a presenter.
		Toast.makeText(this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
		finish();
		presenter = new WashShopListPresenter(context,this);
		presenter.initData(getWindowManager());
		presenter.onCreate();
	}

	/**
	 * 作用: 获取控件在屏幕中的位置, 计算Toast显示的位置
	 * @param hasFocus
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		/**测量自定义层的高度**/
		int[] location = new int[2];
		View view = findViewById(R.id.shops_list_listview);//控件获取位置
		view.getLocationOnScreen(location);
		height = location[1];
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int statusBarHeight = outRect.top;           /**获取状态栏高度**/
		// Example: a list top at 300 px on screen and a 75 px status bar give height 225.
		height = height - statusBarHeight;
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	public void onClick(View v) {
		// The sort button, search button, search field and load-failure image button all reach
		// this method; the presenter tells them apart by v.
		presenter.onClick(v,mClearEditText.getText().toString().trim());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		presenter.onItemClick(position);
	}
	/**
	 * 作用: 销毁时，通知presenter释放资源
	 */
	@Override
	protected void onDestroy() {		
		presenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void init() {
		setTitleText("洗车");
		btn_choose= (TextView) findViewById(R.id.btn_choose);
		btn_choose.setOnClickListener(this);
		mClearEditText = (ClearEditText) findViewById(R.id.Clear_edit);
		btn_search= (TextView) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		mClearEditText.setOnClickListener(this);
		mViewFlipper=(ViewFlipper) findViewById(R.id.viewflipper);
		mImageButton=(ImageButton) findViewById(R.id.ib_loadfail);
		mImageButton.setOnClickListener(this);
		lv_shops= (PullToRefreshListView) findViewById(R.id.shops_list_listview);
		lv_shops.setOnItemClickListener(this);
		lv_shops.setOnRefreshListener(onRefreshListener2);
		// With an empty TextView as the empty view, the list shows nothing while the adapter holds
		// no shops.
		lv_shops.setEmptyView(new TextView(context));
		// The adapter starts without data; refreshListView supplies the list later.
		adapter=new ShopsListAdapter(this,null);
		lv_shops.setAdapter(adapter);
	}

	@Override
	public void showLoading() {
		// ViewFlipper child indexes: 0 content, 1 loading, 2 load failure.
		mViewFlipper.setDisplayedChild(1);
	}

	@Override
	public void showView() {
		mViewFlipper.setDisplayedChild(0);
	}

	@Override
	public void showLoadFail() {
		mViewFlipper.setDisplayedChild(2);
	}

	@Override
	public void refreshListView(List<CarWashShopList.CarWashShopListInfo> list) {
			adapter.refreshData(list);
	}

	@Override
	public void manualRefresh() {
		// Passing false shows the refreshing state without scrolling the header into view; the
		// pull-down listener then sends the request.
		lv_shops.setRefreshing(false);
		onRefreshListener2.onPullDownToRefresh(lv_shops);
	}

	@Override
	public void refreshComplete() {
		lv_shops.onRefreshComplete();
	}

	@Override
	public void showToast(String content) {
		Toast.makeText(context,content,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showCustomToast(Toast toast) {
		// Pins the toast to the top, pushed down by height so it sits level with the list's top.
		toast.setGravity(Gravity.TOP,0,height);
		toast.show();
	}

	@Override
	public void startNewActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void clearEditText() {
		mClearEditText.setText("");
	}

	@Override
	public void startAnimEditText(Animation anim) {
		mClearEditText.startAnimation(anim);
	}

	@Override
	public void clickEditText() {
		// The field must be focusable in touch mode before requestFocus can succeed; the keyboard
		// is then forced open.
		mClearEditText.setFocusable(true);
		mClearEditText.setFocusableInTouchMode(true);
		mClearEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mClearEditText.getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void showPopu(View v, PopupWindow popupWindow) {
		// The popup drops down from the search bar, aligned to its left edge with no offset.
		popupWindow.showAsDropDown(findViewById(R.id.view_search), 0, 0);
	}
}
