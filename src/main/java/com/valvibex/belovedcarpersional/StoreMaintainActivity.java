/*
 * Shows one wash shop's details (pictures, bookable items, comments) from the shop record passed
 * in the launching intent, and lets the user navigate, phone, chat, add checked items to the cart
 * or buy them. Three requests go out through one StoreModel, and a single listener sorts the
 * replies by type code: 7 pictures, 8 item list, 9 comments, 3 cart result. The item rows' check
 * boxes feed a shared list and running total that the buy and cart buttons read. A timer and a
 * weak-referencing handler cycle the pictures, and onDestroy stops both the model and the timer.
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.entity.ProductInfo;
import com.valvibex.belovedcarpersional.entity.ShopInfo;
import com.valvibex.belovedcarpersional.entity.WashCommentList;
import com.valvibex.belovedcarpersional.entity.WashItemList;
import com.valvibex.belovedcarpersional.entity.WashItemPic;
import com.valvibex.belovedcarpersional.utiles.StoreModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 保养详情页
 */
public class StoreMaintainActivity extends MyBaseActivity {

	/**
	 * Message code the timer posts and MyHandler answers by advancing the picture flipper.
	 */
	private static final int ImgSwitch = 0;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The map screen opens only when the shop's coordinate string is non-null and
			// non-empty; otherwise a toast reports an invalid address.
			case R.id.ib_carWash_location:
				if (carWashShopListInfo.getShopLatLng() != null && !carWashShopListInfo.getShopLatLng().equals("")) {
					Intent intentMap = new Intent(context, RescueActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("address", carWashShopListInfo.getLatlng());
					bundle.putString("addressName", carWashShopListInfo.getShopAddress());
					bundle.putBoolean("isRescue", false);
					intentMap.putExtra("bundle", bundle);
					startActivity(intentMap);
				} else {
					Toast.makeText(context, "当前店铺地址无效", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ib_carWash_phone:
				// The number is confirmed in a dialog first; only the positive button places the
				// call.
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("确认拨打电话：" + carWashShopListInfo.getMobile())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL starts the call straight away rather than
										// opening the dialer with the number filled in.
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
				// Chat needs a logged-in user; otherwise the login dialog is shown and nothing
				// else happens.
				if (!UserUtils.isLogin(context)) {
					UserUtils.showLoginDialog(context);
					return;
				} else {
					Intent intentChat = new Intent(context, ChatActivity.class);
					intentChat.putExtra("toChat", carWashShopListInfo.getShopId());
					startActivity(intentChat);
				}
				break;
			case R.id.bt_carWash_shopCar:
				if (!UserUtils.isLogin(context)) {
					UserUtils.showLoginDialog(context);
					return;
				} else {
					// list_CheckBoxs holds only the boxes currently checked, so an empty list
					// means nothing is selected.
					if (list_CheckBoxs.size() == 0) {
						Toast.makeText(context, "至少选择一件商品",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						StringBuffer buffer = new StringBuffer();
						// Each box's id is its item index, so the ids map back to service IDs,
						// joined with commas and no trailing comma, e.g. boxes 2 then 0 give
						// "ID2,ID0" in check order.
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
						StoreModel.CommitInfoThread commitInfoThread = netWorkModel.new CommitInfoThread(
								"AddShoppingCar", "加入购物车失败", "加入购物车成功",
								3);
						// The business type of the first listed item is sent for the whole batch. The
						// login is read now, since the user may have logged in through the dialog
						// after this screen opened.
						netWorkModel.commitInfo(commitInfoThread, UserUtils.getAccount(context),
								UserUtils.getPsw(context), buffer.toString(), washItemList.getItemList().get(0).getBussinessTypeID());
					}
				}
				break;
			case R.id.bt_carWash_buy:
				if (!UserUtils.isLogin(context)) {
					UserUtils.showLoginDialog(context);
					return;
				} else {
					if (list_CheckBoxs.size() == 0) {
						Toast.makeText(context, "至少选择一件商品",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Each checked item becomes one product with count 1, priced from its
						// sale-price string.
						List<ProductInfo> list_productsBuy = new ArrayList<ProductInfo>();
						for (int i = 0; i < list_CheckBoxs.size(); i++) {
							int id = list_CheckBoxs.get(i).getId();
							String serviceID = washItemList.getItemList()
									.get(id).getWashCarID();
							ProductInfo product = new ProductInfo();
							product.setCount(1);
							product.setId(serviceID);
							product.setName(washItemList.getItemList().get(id)
									.getWashCarTitle());
							product.setPrice(Double.valueOf(washItemList
									.getItemList().get(id).getSalePrice()));
							product.setShopName(carWashShopListInfo.getShopName());
							list_productsBuy.add(product);
						}
						Intent intent = new Intent(context,
								PayDetailActivity.class);
						Bundle bundle = new Bundle();
						ShopInfo shopInfo = new ShopInfo();
						shopInfo.setList_productsBuy(list_productsBuy);
						bundle.putSerializable("shopInfo", shopInfo);
						// The total passed on is the running sum kept by the check-box listeners,
						// not recomputed here.
						bundle.putFloat("total", price);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				}
				break;
			// Retry shows the loading page again and repeats all three requests; the success
			// branches clear their containers first, so rows are not doubled.
			case R.id.ib_loadfail:
				viewFlipperLoad.setDisplayedChild(1);
				netWorkModel.getInfo(picThread, true,
						account, password, shopID, MyApplication.Type_Shop);
				netWorkModel.getInfo(itemListThread, true, account, password, shopID, MyApplication.Type_Shop);
				netWorkModel.getInfo(commentThread, true, account, password, shopID, MyApplication.Type_Shop);
				break;
			}

		}
	};
	/**
	 * Bound to this activity in initView; carries timer ticks onto the main thread.
	 */
	private MyHandler handler;
	private WashItemPic washItemPic;
	private StoreModel.GetJsonInfoThread picThread;
	private StoreModel.GetJsonInfoThread itemListThread;
	private ViewFlipper viewFlipper;
	private StoreModel netWorkModel;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LinearLayout mLinearLayoutContainer;
	private LinearLayout mCommmentContainer;
	private TextView mTextViewSold;
	private TextView mTextViewOpenTime;
	private ImageButton mButtonLocation;
	private ImageButton mButtonPhone;
	private ImageButton mButtonTalk;
	private TextView mTextViewShopName;
	private TextView mTextViewShopAddress;
	private String shopID;
	private CarWashShopList.CarWashShopListInfo carWashShopListInfo;
	private WashCommentList washCommentList;
	private StoreModel.GetJsonInfoThread commentThread;
	private ImageButton mImageButtonFail;
	/**
	 * Created only when there is more than one picture, and cancelled before a replacement or in
	 * onDestroy.
	 */
	private Timer timer;
	/**
	 * Page-level flipper: child 0 content, 1 loading, 2 load failure with retry button.
	 */
	private ViewFlipper viewFlipperLoad;
	private TextView mTextViewPrice;
	private Button mButtonBuy;
	private Button mButtonShopCar;
	private WashItemList washItemList;
	/**
	 * Sum of the sale prices of the checked items, rebuilt on every check change.
	 */
	private float price;
	/**
	 * Checked boxes in the order they were checked; each box's id is its index in the item list.
	 */
	private List<CheckBox> list_CheckBoxs;

	/**
	 * Holds the activity only weakly, so queued timer messages do not keep a destroyed screen
	 * alive.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<StoreMaintainActivity> weakReference;
		
		public MyHandler(StoreMaintainActivity activity) {
			weakReference = new WeakReference<StoreMaintainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity may already have been collected; the message is then dropped.
			StoreMaintainActivity activity = weakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case ImgSwitch:
				activity.viewFlipper.showNext();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_maintain);
		initView();
		initData();
	}

	private void initData() {
		// The launching intent must carry a bundle named "bundle" holding "WashStoreInfo"; without
		// it this line throws and the screen cannot open.
		carWashShopListInfo = (CarWashShopList.CarWashShopListInfo) getIntent().getBundleExtra("bundle").getSerializable("WashStoreInfo");
		shopID = carWashShopListInfo.getShopId();
		mTextViewShopName.setText(carWashShopListInfo.getShopName());
		mTextViewShopAddress.setText(carWashShopListInfo.getShopAddress());
		mTextViewSold.setText(carWashShopListInfo.getSales());
		mTextViewOpenTime.setText(carWashShopListInfo.getBussinessTime());
		// Loading page stays up until the first of the three requests succeeds or one fails.
		viewFlipperLoad.setDisplayedChild(1);
		netWorkModel = new StoreModel(context);
		// The type numbers 7, 8 and 9 given to the three requests match the onSuccess branches
		// below that cast the result to pictures, item list and comments.
		picThread = netWorkModel.new GetJsonInfoThread(
				"GetWashItemPic", "加载图片失败", "GetWashItemPic" + shopID,
				7, "GetWashItemPic");
		netWorkModel.getInfo(picThread, true,
				account, password, shopID, MyApplication.Type_Shop);
		itemListThread = netWorkModel.new GetJsonInfoThread(
				"GetWashItemList", "加载列表失败", "GetWashItemList" + shopID,
				8, "GetWashItemList");
		netWorkModel.getInfo(itemListThread, true, account, password, shopID, MyApplication.Type_Shop);
		commentThread = netWorkModel.new GetJsonInfoThread(
				"GetWashCommentList", "加载评论失败", "WashCommentList" + shopID,
				9, "WashCommentList");
		netWorkModel.getInfo(commentThread, true, account, password, shopID, MyApplication.Type_Shop);
		netWorkModel.setOnNetWorkModel(new StoreModel.onNetWorkModel() {

			@Override
			public synchronized void onSuccess(Object info, int type, int isLocalCache) {
				// Type 3 is the add-to-cart request, whose result is a message string shown as a
				// toast.
				if (type == 3) {
					Toast.makeText(context, (String) info, Toast.LENGTH_SHORT)
					.show();
				} else if (type == 7) {
					// Any successful load reveals the content page, even if the other two are
					// still pending.
					viewFlipperLoad.setDisplayedChild(0);
					washItemPic = (WashItemPic) info;
					// A retry can deliver the pictures again: they replace the shown ones, and the old
					// timer stops before a new one starts.
					viewFlipper.removeAllViews();
					if (timer != null) {
						timer.cancel();
					}
					for (int i = 0; i < washItemPic.getImgUrl().size(); i++) {
						ImageView imageView = new ImageView(context);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageLoader.displayImage(washItemPic.getImgUrl().get(i).getImgUrl(), imageView, options);
						viewFlipper.addView(imageView);
					}
					// A single picture is left static; with two or more the timer fires at once
					// and then every 5000 ms.
					if (washItemPic.getImgUrl().size() > 1) {
						timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								// The TimerTask runs on the timer's own thread, so it only posts a
								// message and the handler changes the view on the main thread.
								handler.sendEmptyMessage(ImgSwitch);
							}
						}, 0, 5000);
					}
				} else if (type == 9) {
					viewFlipperLoad.setDisplayedChild(0);
					washCommentList = (WashCommentList) info;
					// Cleared first so a retry replaces the comments and getChildAt(i) below finds
					// the row inflated in this pass.
					mCommmentContainer.removeAllViews();
					if (washCommentList.getItemList() != null && washCommentList.getItemList().size() != 0) {
						for (int i = 0; i < washCommentList.getItemList().size(); i++) {
							final WashCommentList.WashComment washComment = washCommentList.getItemList().get(i);
							LayoutInflater.from(context).inflate(
									R.layout.item_ll_carwash_comment,
									mCommmentContainer, true);
							// inflate with attachToRoot true returns the container, not the row,
							// so the new row is fetched by position.
							View view = mCommmentContainer.getChildAt(i);
							TextView name = (TextView) view
									.findViewById(R.id.tv_item_carWash_commentName);
							TextView content = (TextView) view
									.findViewById(R.id.tv_item_carWash_commentContent);
							TextView time = (TextView) view
									.findViewById(R.id.tv_item_carWash_commentTime);
							ImageView icon = (ImageView) view
									.findViewById(R.id.civ_item_carWash_commentIcon);
							name.setText(washComment.getUserName());
							content.setText(washComment.getCommentContent());
							// Keeps only the text before the first "T" of the creation time; a
							// value with no "T" is shown whole.
							time.setText(washComment.getCreateTime().split("T")[0]);
							imageLoader.displayImage(washComment.getHeadURL(), icon, options);
							// The last row hides its divider so the list ends without a trailing
							// line.
							if(i == washCommentList.getItemList().size() - 1){
								view.findViewById(R.id.divider).setVisibility(View.GONE);
							}
						}
					} else {
						// With a null or empty comment list a blank 200-pixel view fills the space
						// instead.
						View view = new View(context);
						android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 200);
						view.setLayoutParams(layoutParams);
						mCommmentContainer.addView(view);
					}
					
				} else if(type == 8){
					viewFlipperLoad.setDisplayedChild(0);
					washItemList = (WashItemList) info;
					// A retry can deliver the list again: the old rows go, and with them their checked
					// boxes and total.
					mLinearLayoutContainer.removeAllViews();
					list_CheckBoxs.clear();
					price = 0;
					mTextViewPrice.setText(price + "");
					for (int i = 0; i < washItemList
							.getItemList().size(); i++) {
						final WashItemList.ItemList itemList = washItemList
								.getItemList().get(i);
						LayoutInflater.from(context).inflate(
								R.layout.item_lv_carwashshop,
								mLinearLayoutContainer, true);
						// The container was emptied above, so child i is exactly the row inflated
						// for item i.
						final View view = mLinearLayoutContainer.getChildAt(i);
						TextView mTextViewName = (TextView) view
								.findViewById(R.id.tv_item_name);
						TextView mTextViewContent = (TextView) view
								.findViewById(R.id.tv_item_content);
						TextView mTextViewPrice = (TextView) view
								.findViewById(R.id.tv_item_price);
						mTextViewContent.setText(itemList.getWashDesc());
						mTextViewName.setText(itemList.getWashCarTitle());
						mTextViewPrice.setText("¥" + itemList.getSalePrice());
						final CheckBox mCheckBox = (CheckBox) view
								.findViewById(R.id.cb_item_carWash);
						// Overwrites the layout id with the item index; the lookups by layout id
						// are done first, and the buy, cart and total code read this index back.
						mCheckBox.setId(i);
						mCheckBox
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										if (isChecked) {
											list_CheckBoxs.add(mCheckBox);
										} else {
											list_CheckBoxs.remove(mCheckBox);
										}
										// The total is rebuilt from all checked boxes instead of
										// adjusted by one price, e.g. checked items at "30" and
										// "45.5" give 75.5.
										price = 0;
										for (int i = 0; i < list_CheckBoxs
												.size(); i++) {
											int id = list_CheckBoxs.get(i)
													.getId();
											float priceItem = Float
													.valueOf(washItemList
															.getItemList()
															.get(id)
															.getSalePrice());
											price = price + priceItem;
										}
										// The row's local mTextViewPrice shadows the field, so the
										// outer class is named to update the total view.
										StoreMaintainActivity.this.mTextViewPrice.setText(price + "");
									}
								});
						if(i == washItemList.getItemList().size() -1){
							view.findViewById(R.id.divider).setVisibility(View.GONE);
						}
						// The row's id becomes its index so the click listener can find its item
						// from the view alone.
						mLinearLayoutContainer.getChildAt(i).setId(i);
						mLinearLayoutContainer.getChildAt(i)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The position comes from the clicked row's id, which
										// always matches the list as of this reply.
										int position = v.getId();
										WashItemList.ItemList itemList = washItemList
												.getItemList().get(position);
										Intent intent = new Intent(context,
												CommodityDetailActivity.class);
										Bundle bundle = new Bundle();
										String serviceID = washItemList
												.getItemList().get(position)
												.getWashCarID();
										ProductInfo product = new ProductInfo();
										product.setCount(1);
										product.setId(serviceID);
										product.setName(washItemList
												.getItemList().get(position)
												.getWashCarTitle());
										product.setPrice(Double.valueOf(washItemList
												.getItemList().get(position)
												.getSalePrice()));
										product.setShopName(carWashShopListInfo
												.getShopName());
										// The item's business type goes along with the product to
										// the detail screen.
										bundle.putString("BussinessTypeID",
												itemList.getBussinessTypeID());
										bundle.putSerializable("product",
												product);
										intent.putExtra("bundle", bundle);
										startActivity(intent);
									}
								});
					}
				}
			}

			@Override
			public void onFailure(String reason, int type) {
				// Any failed request switches to the failure page, whose retry button repeats all
				// three loads.
				viewFlipperLoad.setDisplayedChild(2);
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initView() {
		setTitleText("店铺详情");
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc, follow EXIF orientation and are drawn with a
		// 1-pixel rounded corner.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1)).build();
		// Created before any request starts, since the item-list reply clears and fills it.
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
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.in_alpha));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.out_alpha));
		// Created last, before initData starts the requests whose picture reply schedules the
		// timer.
		handler = new MyHandler(this);
	}

	@Override
	protected void onDestroy() {
		// Clearing the model and nulling it stops reply handling for this screen; the timer is
		// cancelled so no more switch messages are posted.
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
}
