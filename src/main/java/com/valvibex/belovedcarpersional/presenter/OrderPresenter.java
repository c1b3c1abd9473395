/*
 * Loads the signed-in user's order list through NetWorkModel and moves OrderView between its
 * loading, loaded and failed states. onCreate shows loading, builds one request, starts it with
 * the account and password read by Presenter, and registers a listener that keeps the result in
 * orderList and hands it to the view. The retry button resends that same stored request, so
 * onCreate must run first. onItemClick reads orderList, so it works only once a list has arrived.
 */
package com.valvibex.belovedcarpersional.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvibex.belovedcarpersional.OrderDetailActivity;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.entity.OrderList;
import com.valvibex.belovedcarpersional.utiles.NetWorkModel;
import com.valvibex.belovedcarpersional.utiles.NetWorkModel.GetJsonInfoThread;
import com.valvibex.belovedcarpersional.utiles.NetWorkModel.onNetWorkModel;
import com.valvibex.belovedcarpersional.view.OrderView;

public class OrderPresenter extends Presenter
{
	private OrderView orderView;
	private NetWorkModel netWorkModel;
	private OrderList orderList;
	/**
	 * Kept so the retry button can send the same request again without building a new one.
	 */
	private GetJsonInfoThread thread;

	public OrderPresenter(Context context, OrderView orderView)
	{
		super(context);
		this.orderView = orderView;
		netWorkModel = new NetWorkModel(context);
	}

	public void onCreate()
	{
		orderView.showLoading();
		// TYPE_OrderList tags this request; onSuccess ignores results carrying any other type.
		thread = netWorkModel.new GetJsonInfoThread("GetOrderList",
				"加载订单列表失败", "GetOrderList", NetWorkModel.TYPE_OrderList, "GetOrderList");
		netWorkModel.getInfo(thread, account, password);

		netWorkModel.setOnNetWorkModel(new onNetWorkModel()
		{

			@Override
			public void onSuccess(Object info, int type)
			{
				if (type == NetWorkModel.TYPE_OrderList)
				{
					orderView.showView();
					orderList = (OrderList) info;
					orderView.setListView(orderList);
				}
			}

			@Override
			public void onFailure(String reason, int type)
			{
				// Any failure, whatever its type, puts the view in the failed state with the
				// reason text.
				orderView.showLoadFail(reason);
			}
		});
	}
	
	/**
	 * Only asks the view to refresh its list; no further page is requested.
	 */
	public void onLoadMore()
	{
		orderView.refreshListView();
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ib_loadfail:
			orderView.showLoading();
			netWorkModel.getInfo(thread, account, password);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Positions are offset by one, so position 1 reads index 0 of orderList. The record id, title
	 * and user name go to OrderDetailActivity in a Bundle stored under "bundle".
	 */
	public void onItemClick(int position)
	{
		Intent intent = new Intent(context, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id",
				orderList.getOrderList().get(position - 1).getWashCarRecordID());
		bundle.putString("title",
				orderList.getOrderList().get(position - 1).getWashCarTitle());
		bundle.putString("name",
				orderList.getOrderList().get(position - 1).getUserName());
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
}
