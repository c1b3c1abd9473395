/*
 * Shows one product's detail screen and lets the user add it to the shopping car or buy it. The
 * product, BussinessTypeID and serviceID come from the launching intent's "bundle" extra, and the
 * detail is requested through StoreModel, whose callback fills the name, price, image and HTML
 * description. A ViewFlipper shows child 0 while the request runs, child 2 on success and child 1
 * on failure, and the reload button sends the same request again. Both purchase actions show the
 * login dialog when the user is not logged in. initView must run before initData, which uses the
 * views it binds.
 */
package com.valvibex.belovedcarpersional;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.entity.ProductInfo;
import com.valvibex.belovedcarpersional.entity.ShopInfo;
import com.valvibex.belovedcarpersional.utiles.ShowUtils;
import com.valvibex.belovedcarpersional.utiles.StoreModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;
import com.valvibex.belovedcarpersional.widget.CommodityDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CommodityDetailActivity extends MyBaseActivity {
	private CommodityDetail commodityDetail;
	private ProductInfo productInfo;
	private WebView mWebView;
	private ViewFlipper mViewFlipper;
	private Button mButtonBuy;
	private ImageButton mButtonShoppingCar, mButtonLoadFail;
	/**
	 * account and password hold the values read at creation, and the reload request reuses them.
	 */
	private String BussinessTypeID, account, password, serviceID;
	private StoreModel netWorkModel;
	private TextView mTextViewName, mTextViewOnPrice;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView mImageView;
	/**
	 * Kept as a field so the reload button can resend this same detail request instead of building
	 * a new one.
	 */
	private StoreModel.GetJsonInfoThread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_detail);
		// Must be set before initData and any click, since UserUtils, StoreModel and Toast all
		// receive it.
		context = this;
		initView();
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// Credentials are read once here for the detail requests; the shopping car request reads
		// them again, since the user may log in through the dialog on this screen.
		account = UserUtils.getAccount(context);
		password = UserUtils.getPsw(context);
		// The launching intent must carry a "bundle" extra holding a "product" entry, otherwise
		// these lines or the getId calls below throw NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		BussinessTypeID = bundle.getString("BussinessTypeID");
		productInfo = (ProductInfo) bundle.getSerializable("product");
		serviceID = bundle.getString("serviceID");
		imageLoader = ImageLoader.getInstance();
		// Caches images in memory and on disc, honours EXIF orientation and rounds corners with a
		// 1 pixel radius.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1)).build();
		mViewFlipper.setDisplayedChild(0);
		netWorkModel = new StoreModel(context);
		// The third argument joins the method name with the product id, so id 12 gives
		// "GetDetilByWashID12" and each product gets its own value.
		thread = netWorkModel.new GetJsonInfoThread("GetDetilByWashID",
				"获取数据失败", "GetDetilByWashID" + productInfo.getId(), 4,
				"GetDetilByWashID");
		netWorkModel.getInfo(thread, true, account, password,
				productInfo.getId());
		// type 4: detail query, type 3: add to shopping car
		netWorkModel.setOnNetWorkModel(new StoreModel.onNetWorkModel() {
			@Override
			public void onSuccess(Object info, int type, int isLocalCache) {
				if (type == 4) {
					mViewFlipper.setDisplayedChild(2);
					commodityDetail = (CommodityDetail) info;
					mTextViewName.setText(productInfo.getName());
					mTextViewOnPrice.setText("¥" + productInfo.getPrice());
					// Only the first item is used; an empty list keeps child 2 with the name and
					// price filled but no image or description.
					if (commodityDetail.getItemList().size() > 0) {
						imageLoader.displayImage(commodityDetail.getItemList()
								.get(0).getImgUrl(), mImageView, options);
						mWebView.loadDataWithBaseURL(null, commodityDetail
								.getItemList().get(0).getWashCarContent(),
								"text/html", "utf-8", null);
						mWebView.getSettings().setJavaScriptEnabled(true);
						mWebView.getSettings().setLoadsImagesAutomatically(
								true);
						mWebView.setWebChromeClient(new WebChromeClient());
					} else {
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					}

				} else if (type == 3 && "加入购物车成功".equals(info)) {
					ShowUtils.showToast(context, "亲，在购物车等你哦",
							R.drawable.gou);
				} else if (type == 3) {
					// a refused add arrives with the fail text
					Toast.makeText(context, (String) info, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String reason, int type) {
				if (type == 4) {
					// Child 1 is shown only for a detail failure; a shopping car failure just
					// shows the reason.
					mViewFlipper.setDisplayedChild(1);
					Toast.makeText(context, "查询失败" + reason, Toast.LENGTH_SHORT).show();
				} else if (type == 3) {
					Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// This id belongs to mButtonShoppingCar, so it adds to the shopping car instead of
			// buying.
			case R.id.ib_commodityDetail_buy:
				if (UserUtils.isLogin(context)) {
					StoreModel.CommitInfoThread commitInfoThread = netWorkModel.new CommitInfoThread(
							"AddShoppingCar", "加入购物车失败", "加入购物车成功",
							3);
					// Credentials are read fresh here, so a login made through the dialog is used.
					netWorkModel.commitInfo(commitInfoThread, UserUtils.getAccount(context),
							UserUtils.getPsw(context), productInfo.getId(), BussinessTypeID);
				} else {
					UserUtils.showLoginDialog(context);
				}
				break;
			case R.id.bt_commodityDetail_buy:
				if (UserUtils.isLogin(context)) {
					// The product is wrapped as a one-item list, so the total is its price alone,
					// e.g. 30.0 becomes 30.0f.
					List<ProductInfo> list_product = new ArrayList<ProductInfo>();
					list_product.add(productInfo);
					Intent intent = new Intent(context,
							PayDetailActivity.class);
					Bundle bundleBuy = new Bundle();
					ShopInfo shopInfo = new ShopInfo();
					shopInfo.setList_productsBuy(list_product);
					bundleBuy.putSerializable("shopInfo", shopInfo);
					bundleBuy.putFloat("total",
							(float) productInfo.getPrice());
					intent.putExtra("bundle", bundleBuy);
					startActivity(intent);
				} else {
					UserUtils.showLoginDialog(context);
				}
				break;
			case R.id.ib_loadfail:
				mViewFlipper.setDisplayedChild(0);
				// Goes back to child 0 and resends the stored thread with the credentials captured
				// in initData.
				netWorkModel.getInfo(thread, true, account, password,productInfo.getId());
				break;
			}
		}
	};

	private void initView() {
		setTitleText("商品详情");
		mImageView = (ImageView) findViewById(R.id.iv_commodityDetail);
		mTextViewName = (TextView) findViewById(R.id.tv_commodityDetail_Name);
		mTextViewOnPrice = (TextView) findViewById(R.id.tv_commodityDetail_onPrice);
		mButtonLoadFail = (ImageButton) findViewById(R.id.ib_loadfail);
		mButtonShoppingCar = (ImageButton) findViewById(R.id.ib_commodityDetail_buy);
		mButtonBuy = (Button) findViewById(R.id.bt_commodityDetail_buy);
		mWebView = (WebView) findViewById(R.id.webView_shopDetail);
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_commodityDetail);
		// All three buttons share one listener, which tells them apart by view id.
		mButtonBuy.setOnClickListener(onClickListener);
		mButtonShoppingCar.setOnClickListener(onClickListener);
		mButtonLoadFail.setOnClickListener(onClickListener);
	}

	@Override
	protected void onDestroy() {
		// The guard and the null assignment mean clear is called at most once.
		if (netWorkModel != null) {
			netWorkModel.clear();
			netWorkModel = null;
		}
		super.onDestroy();
	};
}
