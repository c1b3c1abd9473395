/*
 * Shows one order. The name and shop name come from the launching bundle, and the rest is fetched
 * through NetWorkModel by order id and written into the text views when the callback succeeds. The
 * fetched detail is kept in orderDetail, which the phone button reads to offer a call to the
 * order's mobile number. The model is cleared in onDestroy.
 */
package com.valvibex.belovedcarpersional;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.entity.OrderDetails;
import com.valvibex.belovedcarpersional.utiles.NetWorkModel;

/**
 * 订单详情
 */
public class OrderDetailActivity extends MyBaseActivity implements View.OnClickListener {
	private TextView mTextViewName, mTextViewShopName, mTextViewTime, mTextViewNumber,
			mTextViewUsing, mTextViewAddress, mTextViewPayPrice, mTextViewOrderNumber,
			mTextViewBuyTime;
	private ImageButton mButtonPhone;
	private NetWorkModel netWorkModel;
	/**
	 * Null until a non-empty detail arrives; while it is null the phone button does nothing.
	 */
	private OrderDetails.OrderDetail orderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
		// The views are looked up first because initData writes into them.
		initData();
	}

	private void initView() {
		setTitleText("订单详情");
		mTextViewName = (TextView) findViewById(R.id.tv_orderDetail_name);
		mTextViewShopName = (TextView) findViewById(R.id.tv_orderDetail_shopName);
		mTextViewTime = (TextView) findViewById(R.id.tv_orderDetail_time);
		mTextViewNumber = (TextView) findViewById(R.id.tv_orderDetail_number);
		mTextViewUsing = (TextView) findViewById(R.id.tv_orderDetail_Using);
		mTextViewAddress = (TextView) findViewById(R.id.tv_orderDetail_address);
		mTextViewPayPrice = (TextView) findViewById(R.id.tv_orderDetail_payPrice);
		mTextViewOrderNumber = (TextView) findViewById(R.id.tv_orderDetail_orderNumber);
		mTextViewBuyTime = (TextView) findViewById(R.id.tv_orderDetail_buyTime);
		mButtonPhone = (ImageButton) findViewById(R.id.ib_orderDetail_phone);
		mButtonPhone.setOnClickListener(this);
	}

	private void initData() {
		// 订单列表传入订单ID、商品名和店铺名
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// The launching intent must carry the "bundle" extra; without it this line throws a
		// NullPointerException.
		String id = bundle.getString("id");
		mTextViewName.setText(bundle.getString("title"));
		mTextViewShopName.setText(bundle.getString("name"));
		netWorkModel = new NetWorkModel(context);
		// The third argument is the method name with the id appended, so id "12" gives
		// "GetDetailByOrderID12". The second argument is the failure text.
		NetWorkModel.GetJsonInfoThread thread = netWorkModel.new GetJsonInfoThread(
				"GetDetailByOrderID", "获取订单详情失败", "GetDetailByOrderID" + id,
				NetWorkModel.TYPE_OrderDetail, "GetOrderDetail");
		// The listener is set before getInfo starts the request, so the result has a receiver.
		netWorkModel.setOnNetWorkModel(new NetWorkModel.onNetWorkModel() {
			@Override
			public void onSuccess(Object info, int type) {
				OrderDetails orderDetails = (OrderDetails) info;
				// A null result or an empty list shows a toast and leaves orderDetail null.
				// Otherwise only the first entry is used.
				if (orderDetails == null || orderDetails.getOrderDetail() == null
						|| orderDetails.getOrderDetail().size() == 0) {
					Toast.makeText(context, "暂无订单详情", Toast.LENGTH_SHORT).show();
					return;
				}
				orderDetail = orderDetails.getOrderDetail().get(0);
				mTextViewTime.setText("服务时间：" + orderDetail.getWashTime());
				mTextViewNumber.setText("消费码：" + orderDetail.getConsumerCode());
				// An IsUseD value of "1" shows "used" plus the used date; any other value,
				// including null, shows "unused".
				mTextViewUsing.setText("1".equals(orderDetail.getIsUseD()) ? "已使用 "
						+ orderDetail.getUsedDate() : "未使用");
				mTextViewAddress.setText("地址：" + orderDetail.getAddress());
				mTextViewPayPrice.setText("实付：¥" + orderDetail.getPayMoney());
				mTextViewOrderNumber.setText("订单号：" + orderDetail.getOrderNo());
				mTextViewBuyTime.setText("下单时间：" + orderDetail.getCreateTime());
			}

			@Override
			public void onFailure(String reason, int type) {
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
			}
		});
		netWorkModel.getInfo(thread, account, password, id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_orderDetail_phone:
			// Until the detail has loaded there is no number to call.
			if (orderDetail == null) {
				break;
			}
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("确认拨打电话：" + orderDetail.getMobile())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL places the call directly instead of opening the dialler,
							// and it needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + orderDetail.getMobile()));
							startActivity(intent);
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (netWorkModel != null) {
			// Clears the model before the activity goes away; the null check covers a model that
			// was never created.
			netWorkModel.clear();
			netWorkModel = null;
		}
		super.onDestroy();
	}
}
