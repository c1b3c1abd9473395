/*
 * Shows one car-wash shop: it fills the header from the shop record passed in the launching
 * intent, then requests three lists from the shop: pictures, service items and comments. One
 * StoreModel reports every result to the single listener set in initData, which uses the type code
 * to choose which part of the screen to rebuild. Checking item rows keeps a list of checked boxes
 * and a running total, and the cart and buy buttons read both. Pictures rotate through a Timer
 * that posts to a static Handler, and onDestroy stops the timer and releases the model.
 */
package com.valvibex.belovedcarpersional;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.entity.ProductInfo;
import com.valvibex.belovedcarpersional.entity.ShopInfo;
import com.valvibex.belovedcarpersional.entity.WashCommentList;
import com.valvibex.belovedcarpersional.entity.WashCommentList.WashComment;
import com.valvibex.belovedcarpersional.entity.WashItemList;
import com.valvibex.belovedcarpersional.entity.WashItemList.ItemList;
import com.valvibex.belovedcarpersional.entity.WashItemPic;
import com.valvibex.belovedcarpersional.utiles.StoreModel;
import com.valvibex.belovedcarpersional.utiles.StoreModel.CommitInfoThread;
import com.valvibex.belovedcarpersional.utiles.UserUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StoreBeautyActivity extends MyBaseActivity {
	/**
	 * Header widgets are filled once in initData from the shop record, not from any network reply.
	 */
	private TextView mTextViewShopAddress;
	private TextView mTextViewShopName;
	private ImageButton mButtonLocation;
	private ImageButton mButtonPhone;
	private TextView mTextViewOpenTime;
	private TextView mTextViewSold;
	private LinearLayout mLinearLayoutContainer;
	private LinearLayout mCommmentContainer;
	private ImageButton mImageButtonFail;
	/**
	 * Created in initData and set to null in onDestroy, so any use after destroy would fail.
	 */
	private StoreModel netWorkModel;
	
	private static final String Name_1 = "MR_GetWashItemPic";
	private static final String Name_2 = "MR_GetWashItemList";
	private static final String Name_3 = "MR_GetWashCommentList";

	/**
	 * Read from the launching intent's "bundle" extra under "WashStoreInfo"; every click case and
	 * the detail screen read from it.
	 */
	private CarWashShopList.CarWashShopListInfo carWashShopListInfo;
	private String shopID;
	private ViewFlipper viewFlipperLoad;
	private ImageButton mButtonTalk;
	/**
	 * Holds the latest item reply; checkbox and row ids index into its item list, so it must match
	 * the rows now shown.
	 */
	private WashItemList washItemList;
	private WashItemPic washItemPic;

	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	/**
	 * Message code the picture timer sends; MyHandler shows the next picture on it.
	 */
	private static final int ImgSwitch = 0;

	/**
	 * Runs on its own thread, which is why it posts to handler and does not touch the flipper
	 * itself.
	 */
	private Timer timer;

	private ViewFlipper viewFlipper;

	/**
	 * The three request objects are kept so the retry button can submit the same requests again.
	 */
	private StoreModel.GetJsonInfoThread itemListThread;

	private StoreModel.GetJsonInfoThread commentThread;

	private StoreModel.GetJsonInfoThread picThread;

	private WashCommentList washCommentList;

	private TextView mTextViewPrice;

	private Button mButtonBuy;

	private Button mButtonShopCar;

	/**
	 * Checked boxes in the order the user checked them; cart IDs, purchase products and the total
	 * are all built by walking this list.
	 */
	private List<CheckBox> list_CheckBoxs;

	/**
	 * Sum of the sale prices of the checked items, rebuilt in full on every check change and
	 * passed to the payment screen as "total".
	 */
	private float price;
	
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_beauty);

		initView();

		initData();
	}

	/**
	 * Any null bundle, record or shop ID here fails before any request is made, since no check
	 * guards them.
	 */
	private void initData() {
		// 获得上个页面传递的对象
		carWashShopListInfo = (CarWashShopList.CarWashShopListInfo) getIntent()
				.getBundleExtra("bundle").getSerializable("WashStoreInfo");

		shopID = carWashShopListInfo.getShopId();

		mTextViewShopName.setText(carWashShopListInfo.getShopName());
		mTextViewShopAddress.setText(carWashShopListInfo.getShopAddress());
		mTextViewSold.setText(carWashShopListInfo.getSales());
		mTextViewOpenTime.setText(carWashShopListInfo.getBussinessTime());

		// The load flipper uses child 1 while requests run, 0 after any success and 2 after any
		// failure, so whichever reply arrives last sets what is shown.
		viewFlipperLoad.setDisplayedChild(1);
		// 加载网络数据
		netWorkModel = new StoreModel(context);
		// 加载图片
		picThread = netWorkModel.new GetJsonInfoThread(Name_1, "加载图片失败", Name_1
				+ shopID, 7, "GetWashItemPic");
		netWorkModel.getInfo(picThread, true, account, password, shopID,
				MyApplication.Type_Shop);

		// 加载列表
		itemListThread = netWorkModel.new GetJsonInfoThread(Name_2, "加载列表失败", Name_2
				+ shopID, 8, "GetWashItemList");
		netWorkModel.getInfo(itemListThread, true, account, password, shopID,
				MyApplication.Type_Shop);

		// 加载评论
		commentThread = netWorkModel.new GetJsonInfoThread(Name_3, "加载评论失败", Name_3
				+ shopID, 9, "WashCommentList");
		netWorkModel.getInfo(commentThread, true, account, password, shopID,
				MyApplication.Type_Shop);
		// The listener is set after the three requests are submitted; it must be in place before
		// any reply is delivered to it.
		netWorkModel.setOnNetWorkModel(new StoreModel.onNetWorkModel() {

			@Override
			public synchronized void onSuccess(Object info, int type, int isLocalCache) {
				// Type 3 delivers a plain String, which is only shown as a toast; 7, 8 and 9 match
				// the codes given to the picture, list and comment requests.
				if (type == 3) {
					Toast.makeText(context, (String) info, Toast.LENGTH_SHORT).show();
				} else {
					if (type == 7) {
						// 加载图片
						viewFlipperLoad.setDisplayedChild(0);
						washItemPic = (WashItemPic) info;
						// A retry can deliver the pictures again: they replace the shown ones, and the
						// old timer stops before a new one starts.
						viewFlipper.removeAllViews();
						if (timer != null) {
							timer.cancel();
						}
						for (int i = 0; i < washItemPic.getImgUrl().size(); i++) {
							ImageView imageView = new ImageView(context);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageLoader
									.displayImage(washItemPic.getImgUrl()
											.get(i).getImgUrl(), imageView,
											options);
							viewFlipper.addView(imageView);
						}
						// With one picture or none there is nothing to rotate, so no timer starts.
						// With three, the first tick comes at once and each tick after 5 seconds
						// moves on, wrapping from the last picture to the first.
						if (washItemPic.getImgUrl().size() > 1) {
							timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									handler.sendEmptyMessage(ImgSwitch);
								}
							}, 0, 5000);
						}
					} else if (type == 8) {
						viewFlipperLoad.setDisplayedChild(0);

						washItemList = (WashItemList) info;
						// A retry can deliver the list again: the old rows go, and with them their
						// checked boxes and total.
						mLinearLayoutContainer.removeAllViews();
						list_CheckBoxs.clear();
						price = 0;
						mTextViewPrice.setText(price + "");
						for (int i = 0; i < washItemList.getItemList().size(); i++) {
							ItemList item = washItemList
									.getItemList().get(i);
							// Inflating with attach set to true adds the row to the container.
							// Because the container was just emptied, the new row is child i.
							LayoutInflater.from(context).inflate(
									R.layout.item_lv_carwashshop,
									mLinearLayoutContainer, true);
							View view1 = mLinearLayoutContainer
									.getChildAt(i);
							TextView mTextViewName = (TextView) view1
									.findViewById(R.id.tv_item_name);
							TextView mTextViewContent = (TextView) view1
									.findViewById(R.id.tv_item_content);
							TextView mTextViewPrice = (TextView) view1
									.findViewById(R.id.tv_item_price);
							mTextViewContent.setText(item.getWashDesc());
							mTextViewName.setText(item.getWashCarTitle());
							mTextViewPrice.setText("¥" + item.getSalePrice());

							final CheckBox mCheckBox = (CheckBox) view1
									.findViewById(R.id.cb_item_carWash);
							// The checkbox id is the row index, so it can be mapped back to an
							// item later. For example, box 2 reads item 2's sale price.
							mCheckBox.setId(i);
							mCheckBox
									.setOnCheckedChangeListener(new OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											// Each change recomputes the total from all checked
											// boxes instead of adding or subtracting one price.
											// With items at "25" and "40" checked the text reads
											// "65.0". A price string that Float.valueOf cannot
											// parse throws here.
											if (isChecked) {
												list_CheckBoxs.add(mCheckBox);
											} else {
												list_CheckBoxs
														.remove(mCheckBox);
											}
											price = 0;
											for (int j = 0; j < list_CheckBoxs
													.size(); j++) {
												int id = list_CheckBoxs.get(j)
														.getId();
												float itemPrice = Float
														.valueOf(washItemList
																.getItemList()
																.get(id)
																.getSalePrice());
												price = price + itemPrice;
											}
											// Qualified with the activity because a local TextView
											// of the same name, the row's price label, shadows the
											// field inside this loop.
											StoreBeautyActivity.this.mTextViewPrice.setText(price + "");
										}
									});
							// Only the last row hides its divider, so no line shows under the
							// final item.
							if (i == washItemList.getItemList().size() - 1) {
								View divider = view1
										.findViewById(R.id.divider);
								divider.setVisibility(View.GONE);
							}

							// The row view gets the same index id as its checkbox; the click
							// handler reads it back as the item position.
							mLinearLayoutContainer.getChildAt(i).setId(i);
							mLinearLayoutContainer.getChildAt(i)
									.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens the detail screen for a single item with count 1,
									// whether or not that item is checked.
									int position = v.getId();
									ItemList itemList = washItemList
											.getItemList().get(position);
									Intent intent = new Intent(context,
											CommodityDetailActivity.class);
									Bundle bundle = new Bundle();
									String serviceID = washItemList
											.getItemList().get(position)
											.getWashCarID();
									ProductInfo productInfo = new ProductInfo();
									productInfo.setCount(1);
									productInfo.setId(serviceID);
									productInfo
											.setName(washItemList
													.getItemList()
													.get(position)
													.getWashCarTitle());
									productInfo
											.setPrice(Double
													.valueOf(washItemList
															.getItemList()
															.get(position)
															.getSalePrice()));
									productInfo
											.setShopName(carWashShopListInfo
													.getShopName());
									bundle.putString("BussinessTypeID",
											itemList.getBussinessTypeID());
									bundle.putSerializable("product",
											productInfo);
									intent.putExtra("bundle", bundle);
									startActivity(intent);
								}
							});
						}
					} else if (type == 9) {
						viewFlipperLoad.setDisplayedChild(0);

						washCommentList = (WashCommentList) info;
						// Comments are cleared on every reply, so a retry replaces the old rows or
						// the empty spacer.
						mCommmentContainer.removeAllViews();
						if (washCommentList.getItemList() == null
								|| washCommentList.getItemList().size() == 0) {
							// With no comments, a blank view 200 pixels tall holds the space in
							// place of rows.
							View view = new View(context);
							LayoutParams params = new LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									200);
							view.setLayoutParams(params);
							mCommmentContainer.addView(view);
						} else {
							for (int i = 0; i < washCommentList.getItemList()
									.size(); i++) {
								WashComment comment = washCommentList
										.getItemList().get(i);
								LayoutInflater.from(context).inflate(
										R.layout.item_ll_carwash_comment,
										mCommmentContainer, true);
								View view1 = mCommmentContainer
										.getChildAt(i);
								TextView mTextViewName = (TextView) view1
										.findViewById(R.id.tv_item_carWash_commentName);
								TextView mTextViewContent = (TextView) view1
										.findViewById(R.id.tv_item_carWash_commentContent);
								TextView mTextViewTime = (TextView) view1
										.findViewById(R.id.tv_item_carWash_commentTime);
								ImageView mImageView = (ImageView) view1
										.findViewById(R.id.civ_item_carWash_commentIcon);
								mTextViewName.setText(comment.getUserName());
								mTextViewContent.setText(comment
										.getCommentContent());
								// Only the text before the first "T" is shown, so a date-time
								// value with a T separator shows just its date part. A null
								// creation time throws here.
								mTextViewTime.setText(comment.getCreateTime()
										.split("T")[0]);
								imageLoader.displayImage(comment.getHeadURL(),
										mImageView, options);
								if (i == washCommentList.getItemList().size() - 1) {
									View divider = view1
											.findViewById(R.id.divider);
									divider.setVisibility(View.GONE);
								}
							}
						}
					}
				}

			}

			@Override
			public void onFailure(String reason, int type) {
				// Any failed request switches to the failure child, even if other requests already
				// succeeded, and its toast shows the reason text.
				viewFlipperLoad.setDisplayedChild(2);
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();

			}

		});
	}

	private void initView() {
		setTitleText("店铺详情");
		
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc and drawn with a 1-pixel corner radius.
		// Thumbnails and comment avatars share these options.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1)).build();

		list_CheckBoxs = new ArrayList<CheckBox>();

		mTextViewShopAddress = (TextView) findViewById(R.id.tv_carwash_shopAddress);
		mTextViewShopName = (TextView) findViewById(R.id.tv_carwash_shopName);
		mButtonLocation = (ImageButton) findViewById(R.id.ib_carWash_location);
		mButtonPhone = (ImageButton) findViewById(R.id.ib_carWash_phone);
		mButtonTalk = (ImageButton) findViewById(R.id.ib_carWash_talk);
		mTextViewOpenTime = (TextView) findViewById(R.id.tv_carWash_openTime);
		mTextViewSold = (TextView) findViewById(R.id.tv_carWash_sold);
		mLinearLayoutContainer = (LinearLayout) findViewById(R.id.ll_carWash);
		mCommmentContainer = (LinearLayout) findViewById(R.id.ll_carWash_comment);
		mImageButtonFail = (ImageButton) findViewById(R.id.ib_loadfail);
		viewFlipperLoad = (ViewFlipper) findViewById(R.id.viewflipper);
		mTextViewPrice = (TextView) findViewById(R.id.tv_carWash_price);
		mButtonBuy = (Button) findViewById(R.id.bt_carWash_buy);
		mButtonShopCar = (Button) findViewById(R.id.bt_carWash_shopCar);
		mButtonLocation.setOnClickListener(onClickListener);
		mButtonPhone.setOnClickListener(onClickListener);
		mImageButtonFail.setOnClickListener(onClickListener);
		mButtonBuy.setOnClickListener(onClickListener);
		mButtonShopCar.setOnClickListener(onClickListener);
		mButtonTalk.setOnClickListener(onClickListener);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_carwashdetail);
		// The fade animations play on each showNext from the picture timer.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.in_alpha));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.out_alpha));
		
		// Created on the main thread from onCreate, so its messages are handled on that thread and
		// can change views.
		handler = new MyHandler(this);

	}

	/**
	 * One listener serves all six buttons and tells them apart by view id.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_carWash_location:
				if (carWashShopListInfo.getShopLatLng() == null
						|| carWashShopListInfo.getShopLatLng().equals("")) {
					Toast.makeText(context, "当前店铺地址无效", Toast.LENGTH_SHORT).show();
					break;
				}

				Intent intentMap = new Intent(
						context, RescueActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("address", carWashShopListInfo.getLatlng());
				bundle.putString("addressName",
						carWashShopListInfo.getShopAddress());
				bundle.putBoolean("isRescue", false);
				intentMap.putExtra("bundle", bundle);
				startActivity(intentMap);

				break;
			case R.id.ib_carWash_phone:
				// The call starts only after the user confirms. ACTION_CALL dials at once, unlike
				// ACTION_DIAL, and Android requires the call-phone permission for it.
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage(
								"确认拨打电话：" + carWashShopListInfo.getMobile())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:"
												+ carWashShopListInfo
														.getMobile()));
										startActivity(intent);
									}
								}).setNegativeButton("取消", null).show();
				break;
			case R.id.ib_carWash_talk:
				// Chat, cart and buy all stop at the login dialog when no user is logged in. The
				// user has to tap again after logging in.
				if (!UserUtils.isLogin(context)){
					UserUtils.showLoginDialog(context);
					break;
				}

				Intent intentChat = new Intent(context,ChatActivity.class);
				// The shop ID is passed as the chat target.
				intentChat.putExtra("toChat", carWashShopListInfo.getShopId());
				startActivity(intentChat);
				break;
			case R.id.bt_carWash_shopCar:
				if (!UserUtils.isLogin(context)){
					UserUtils.showLoginDialog(context);
					break;
				}
				
				if (list_CheckBoxs.size() == 0) {
					Toast.makeText(context, "至少选择一件商品", Toast.LENGTH_SHORT).show();
					break;
				}
				// 添加到购物车逻辑
				StringBuffer buffer = new StringBuffer();
				// IDs are joined in the order the boxes were checked. If row 2 is checked and then
				// row 0, the string is row 2's ID, a comma, then row 0's ID, with no trailing
				// comma.
				for (int i = 0; i < list_CheckBoxs.size(); i++) {
					int id = list_CheckBoxs.get(i).getId();
					String serviceID = washItemList.getItemList()
							.get(id).getWashCarID();
					if (i == list_CheckBoxs.size() - 1) {
						buffer.append(serviceID);
					} else {
						buffer.append(serviceID + ",");
					}
				}
				CommitInfoThread commitInfoThread = netWorkModel.new CommitInfoThread(
						"AddShoppingCar", "加入购物车失败", "加入购物车成功", 3);
				// The business type is taken from the first item in the list only, whatever items
				// are checked.
				// The login is read now, since the user may have logged in through the dialog
				// after this screen opened.
				netWorkModel.commitInfo(commitInfoThread, UserUtils.getAccount(context),
						UserUtils.getPsw(context), buffer.toString(),
						washItemList.getItemList().get(0).getBussinessTypeID());
				break;
			case R.id.bt_carWash_buy:
				if (!UserUtils.isLogin(context)){
					UserUtils.showLoginDialog(context);
					break;
				}
				if (list_CheckBoxs.size() == 0) {
					Toast.makeText(context, "至少选择一件商品", Toast.LENGTH_SHORT).show();
					break;
				}
				List<ProductInfo> products = new ArrayList<ProductInfo>();
				// Each checked item becomes one product with count 1. The total is sent separately
				// from price and is not recomputed from these products.
				for (int i = 0; i < list_CheckBoxs.size(); i++) {
					int id = list_CheckBoxs.get(i).getId();
					String serviceID = washItemList.getItemList()
							.get(id).getWashCarID();
					ProductInfo productInfo = new ProductInfo();
					productInfo.setCount(1);
					productInfo.setId(serviceID);
					productInfo.setName(washItemList.getItemList()
							.get(id).getWashCarTitle());
					productInfo.setPrice(Double
							.valueOf(washItemList.getItemList()
									.get(id).getSalePrice()));
					productInfo.setShopName(carWashShopListInfo.getShopName());
					products.add(productInfo);
				}
				Intent intent = new Intent(context, PayDetailActivity.class);
				Bundle bundleBuy = new Bundle();
				ShopInfo shopInfo = new ShopInfo();
				shopInfo.setList_productsBuy(products);
				bundleBuy.putSerializable("shopInfo", shopInfo);
				bundleBuy.putFloat("total", price);
				intent.putExtra("bundle", bundleBuy);
				startActivity(intent);
				break;
			case R.id.ib_loadfail:
				// Retry shows the loading child again and submits all three requests, even those
				// that had already succeeded.
				viewFlipperLoad.setDisplayedChild(1);
				netWorkModel.getInfo(picThread, true, account, password, shopID,
						MyApplication.Type_Shop);

				// 加载列表

				netWorkModel.getInfo(itemListThread, true, account, password, shopID,
						MyApplication.Type_Shop);

				// 加载评论

				netWorkModel.getInfo(commentThread, true, account, password, shopID,
						MyApplication.Type_Shop);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The model is cleared and then set to null; the picture timer is cancelled, so no more
		// switch messages are posted after destroy.
		if (netWorkModel != null) {
			netWorkModel.clear();
			netWorkModel = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Static, holding the activity only through a WeakReference, so a queued message does not keep
	 * a destroyed activity alive. If the activity is already collected, the message is dropped.
	 */
	private static class MyHandler  extends Handler{
		private WeakReference<StoreBeautyActivity> weakReference;
		public MyHandler(StoreBeautyActivity activity) {
			weakReference = new WeakReference<StoreBeautyActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			StoreBeautyActivity activity = weakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case ImgSwitch:
				// showNext wraps from the last child to the first, so the pictures cycle for as
				// long as the timer runs.
				activity.viewFlipper.showNext();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
