/*
 * Order list screen in a view/presenter split. The activity implements OrderView, so
 * OrderPresenter can switch between the list, loading and failure pages and supply the data.
 * Button clicks, item taps and pull-to-refresh gestures are forwarded to the presenter.
 */
package com.valvibex.belovedcarpersional;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvibex.belovedcarpersional.adapter.OrderAdapter;
import com.valvibex.belovedcarpersional.entity.OrderList;
import com.valvibex.belovedcarpersional.presenter.OrderPresenter;
import com.valvibex.belovedcarpersional.view.OrderView;

/**
 * 我的订单：只负责显示，加载和跳转由OrderPresenter处理
 */
public class OrderActivity extends MyBaseActivity implements OrderView, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ViewFlipper mViewFlipper;
	private ImageButton mImageButtonFail;
	private PullToRefreshListView mListView;
	private OrderPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
		// The views must exist before the presenter is created and started, because it is handed
		// this activity as its view.
		presenter = new OrderPresenter(context, this);
		presenter.onCreate();
	}

	private void initView() {
		setTitleText("我的订单");
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		mImageButtonFail = (ImageButton) findViewById(R.id.ib_loadfail);
		// Tapping the failure image calls presenter.onClick, which receives the tapped view and
		// decides what to do.
		mImageButtonFail.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_order);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull gesture asks the presenter for more orders, and refreshListView is what
				// ends the gesture.
				presenter.onLoadMore();
			}
		});
	}

	// 0为列表，1为加载中，2为加载失败
	@Override
	public void showLoading() {
		mViewFlipper.setDisplayedChild(1);
	}

	@Override
	public void showLoadFail(String info) {
		mViewFlipper.setDisplayedChild(2);
		// The info text appears as a toast over the failure page.
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showView() {
		mViewFlipper.setDisplayedChild(0);
	}

	@Override
	public void refreshListView() {
		// Ends the pull-to-refresh animation; without this call the header stays in its refreshing
		// state.
		mListView.onRefreshComplete();
	}

	@Override
	public void setListView(OrderList orderList) {
		// Each call installs a new adapter over the order list instead of updating the existing
		// one.
		mListView.setAdapter(new OrderAdapter(context, orderList.getOrderList()));
	}

	@Override
	public void onClick(View v) {
		presenter.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is forwarded unchanged; the view and id are not used.
		presenter.onItemClick(position);
	}
}
