/*
 * Confirms a purchase in one of two modes, chosen by whether the intent carries a "bundle" extra.
 * With the bundle, the products and total come from a ShopInfo; pressing pay, once logged in,
 * sends an AddOrder request with the product ids joined by commas. Without it, a single product is
 * built from string extras, and pressing pay opens the cashier screen. The StoreModel reports the
 * result as a toast and is cleared in onDestroy.
 */
package com.valvibex.belovedcarpersional;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.adapter.PayDetailAdapter;
import com.valvibex.belovedcarpersional.entity.ProductInfo;
import com.valvibex.belovedcarpersional.entity.ShopInfo;
import com.valvibex.belovedcarpersional.utiles.StoreModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：列出要购买的商品和合计，确认后下单（保险和商家服务去收银台）
 */
public class PayDetailActivity extends MyBaseActivity implements View.OnClickListener {
	private ListView mListView;
	private TextView mTextViewTotal;
	private Button mButtonPay;
	private List<ProductInfo> list_products;
	/**
	 * The amount shown on screen and sent with the order; in single-product mode it equals the
	 * parsed price.
	 */
	private float total;
	private StoreModel netWorkModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_detail);
		initView();
		initData();
	}

	private void initView() {
		setTitleText("确认订单");
		mListView = (ListView) findViewById(R.id.listview_pay);
		mTextViewTotal = (TextView) findViewById(R.id.tv_total_price);
		mButtonPay = (Button) findViewById(R.id.bt_paydetail_pay);
		mButtonPay.setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			// 店铺和商品详情页传入所选商品和合计
			ShopInfo shopInfo = (ShopInfo) bundle.getSerializable("shopInfo");
			// shopInfo must be present in the bundle, and only its list of products to buy is
			// shown.
			list_products = shopInfo.getList_productsBuy();
			total = bundle.getFloat("total");
		} else {
			// 保险和商家服务页传入公司、商品名和"￥15"这样的价格
			ProductInfo productInfo = new ProductInfo();
			productInfo.setCount(1);
			productInfo.setShopName(getIntent().getStringExtra("company"));
			productInfo.setName(getIntent().getStringExtra("goodz"));
			// The price extra must exist and start with one currency character. substring(1) drops
			// that character, so "￥15" becomes "15" and parses to 15.0.
			productInfo.setPrice(Double.valueOf(getIntent().getStringExtra("price").substring(1)));
			list_products = new ArrayList<ProductInfo>();
			list_products.add(productInfo);
			// With one item of count 1 the total is its price, so 15.0 is shown as 合计：¥15.0.
			total = (float) productInfo.getPrice();
		}
		mListView.setAdapter(new PayDetailAdapter(list_products, context));
		mTextViewTotal.setText("合计：¥" + total);

		netWorkModel = new StoreModel(context);
		netWorkModel.setOnNetWorkModel(new StoreModel.onNetWorkModel() {
			@Override
			public void onSuccess(Object info, int type, int isLocalCache) {
				// info is cast to String, so the model must deliver a string for this callback.
				Toast.makeText(context, (String) info, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(String reason, int type) {
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_paydetail_pay:
			// 保险和商家服务不是店铺商品，直接去收银台支付
			if (getIntent().getBundleExtra("bundle") == null) {
				startActivity(new Intent(context, CashierActivity.class));
				break;
			}
			// Placing an order needs a saved login; otherwise the login dialog is shown and
			// nothing is sent.
			if (!UserUtils.isLogin(context)) {
				UserUtils.showLoginDialog(context);
				break;
			}
			// 商品ID以逗号连接
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < list_products.size(); i++) {
				if (i > 0) {
					buffer.append(",");
				}
				// Ids 3, 7 and 9 give "3,7,9". The comma goes before every id except the first, so
				// there is no trailing comma.
				buffer.append(list_products.get(i).getId());
			}
			StoreModel.CommitInfoThread commitInfoThread = netWorkModel.new CommitInfoThread(
					"AddOrder", "下单失败", "下单成功", StoreModel.TYPE_AddOrder);
			// Sends the account and password read when this screen was created, together with the
			// ids and the total as text.
			netWorkModel.commitInfo(commitInfoThread, account, password,
					buffer.toString(), String.valueOf(total));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (netWorkModel != null) {
			netWorkModel.clear();
			netWorkModel = null;
		}
		super.onDestroy();
	}
}
