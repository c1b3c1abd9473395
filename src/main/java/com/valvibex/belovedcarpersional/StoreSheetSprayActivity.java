/*
 * Shows one car wash shop: the listing passed in the intent fills the header, and three requests
 * fetch the shop's pictures, service items and comments, all answered through one shared callback
 * that branches on a numeric type. Pictures rotate in a flipper every five seconds, driven by a
 * Timer whose ticks post to a handler that runs the switch on the main thread. Checking item rows
 * maintains a list of checked boxes and a running total, which the buy and cart buttons turn into
 * products or a comma-joined id string. A second flipper shows child 1 while loading, child 0 once
 * any result arrives and child 2 on failure, and the failure button reissues all three requests.
 * initView must run before initData, because initData writes to the views and relies on the
 * handler that initView creates.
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
 * 店铺详情界面
 * 
 */
public class StoreSheetSprayActivity extends MyBaseActivity {
	private StoreModel netWorkModel;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LinearLayout mLinearLayoutContainer;
	/**
	 * Checked item boxes, in the order they were checked; each box's id is its item's index in
	 * washItemList.
	 */
	private List<CheckBox> list_CheckBoxs;
	private TextView mTextViewShopName;
	private TextView mTextViewShopAddress;
	private ImageButton mButtonLocation;
	private ImageButton mButtonPhone;
	private ImageButton mButtonTalk;
	private TextView mTextViewOpenTime;
	private TextView mTextViewSold;
	private LinearLayout mCommmentContainer;
	private ImageButton mImageButtonFail;
	private Button mButtonBuy;
	private Button mButtonShopCar;
	private ViewFlipper viewFlipperLoad;
	private ViewFlipper viewFlipper;
	private WashItemPic washItemPic;
	private WashItemList washItemList;
	private WashCommentList washCommentList;
	/**
	 * Kept as fields so the retry button can send the same three requests again.
	 */
	private StoreModel.GetJsonInfoThread picThread,commentThread,itemListThread;
	private String shopID;
	/**
	 * Sum of the sale prices of the checked items, rebuilt from list_CheckBoxs on every check
	 * change and sent as the total on buy.
	 */
	private float price;
	private TextView mTextViewPrice;
	/**
	 * Non-null only while the pictures rotate; it is replaced on each picture result and cancelled
	 * in onDestroy.
	 */
	private Timer timer;
	private MyHandler handler;
	private CarWashShopList.CarWashShopListInfo carWashShopListInfo;
	/**
	 * Message code the timer sends so the handler advances the picture flipper.
	 */
	private static final int ImgSwitch = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_sheet_spray);
		// Views and the handler must exist before initData fills them and starts requests.
		initView();
		initData();
	}

	private void initData() {
		// Requires the caller to put a bundle under "bundle" that holds the shop listing under
		// "WashStoreInfo".
		carWashShopListInfo = (CarWashShopList.CarWashShopListInfo) getIntent()
				.getBundleExtra("bundle").getSerializable("WashStoreInfo");
		shopID = carWashShopListInfo.getShopId();
		mTextViewShopName.setText(carWashShopListInfo.getShopName());
		mTextViewShopAddress.setText(carWashShopListInfo.getShopAddress());
		mTextViewSold.setText(carWashShopListInfo.getSales());
		mTextViewOpenTime.setText(carWashShopListInfo.getBussinessTime());
		// Child 1 stays visible until the first result (child 0) or a failure (child 2).
		viewFlipperLoad.setDisplayedChild(1);
		netWorkModel = new StoreModel(context);
		// The 7 given here matches the picture branch of onSuccess, as 8 and 9 below match the
		// item list and comments.
		picThread = netWorkModel.new GetJsonInfoThread("GetWashItemPic",
				"加载图片失败", "GetWashItemPic" + shopID, 7, "GetWashItemPic");
		// Uses the inherited account and password, with the shop id as the key of the request.
		netWorkModel.getInfo(picThread, true, account, password,
				shopID, MyApplication.Type_Shop);
		itemListThread = netWorkModel.new GetJsonInfoThread("GetWashItemList",
				"加载列表失败", "GetWashItemList" + shopID, 8, "GetWashItemList");
		netWorkModel.getInfo(itemListThread, true, account, password,
				shopID, MyApplication.Type_Shop);
		commentThread = netWorkModel.new GetJsonInfoThread("GetWashCommentList",
				"加载评论失败", "WashCommentList" + shopID, 9, "WashCommentList");
		netWorkModel.getInfo(commentThread, true, account, password,
				shopID, MyApplication.Type_Shop);
		
		netWorkModel.setOnNetWorkModel(new StoreModel.onNetWorkModel() {
			@Override
			public synchronized void onSuccess(Object info, int type, int isLocalCache) {
				if(type == 3){
					Toast.makeText(context,(String)info,Toast.LENGTH_SHORT).show();
				}else{if (type == 7) {
					// Any one of the three results reveals the content, even while the other two
					// are still loading.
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
						imageLoader.displayImage(washItemPic.getImgUrl().get(i)
								.getImgUrl(), imageView, options);
						viewFlipper.addView(imageView);
					}
					// With a single picture there is nothing to rotate, so no timer is started.
					if (washItemPic.getImgUrl().size() > 1) {
						timer = new Timer();
						// Zero delay and a 5000 ms period; run() executes on the timer's thread,
						// so it only posts a message and leaves the view change to the handler.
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
					// A retry can deliver the list again: the old rows go, and with them their checked
					// boxes and total.
					mLinearLayoutContainer.removeAllViews();
					list_CheckBoxs.clear();
					// Resets the total to match the now empty checked list.
					price = 0;
					mTextViewPrice.setText(price + "");
					for (int i = 0; i< washItemList.getItemList().size(); i++) {
						final WashItemList.ItemList item = washItemList.getItemList().get(i);
						// Inflating with attachToRoot true appends the row to the container, so
						// after removeAllViews the new row sits at index i.
						LayoutInflater.from(context).inflate(
								R.layout.item_lv_carwashshop,
								mLinearLayoutContainer, true);
						View view = mLinearLayoutContainer.getChildAt(i);
						TextView mTextViewName = (TextView) view
								.findViewById(R.id.tv_item_name);
						TextView mTextViewContent = (TextView) view
								.findViewById(R.id.tv_item_content);
						TextView mTextViewPrice = (TextView) view
								.findViewById(R.id.tv_item_price);
						mTextViewContent.setText(item.getWashDesc());
						mTextViewName.setText(item.getWashCarTitle());
						mTextViewPrice.setText("¥" + item.getSalePrice());
						final CheckBox mCheckBox = (CheckBox) view
								.findViewById(R.id.cb_item_carWash);
						// The index becomes the box's id, which the price sum and the buy and cart
						// handlers use to find the item.
						mCheckBox.setId(i);
						mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked == true) {
									list_CheckBoxs.add(mCheckBox);
								} else {
									list_CheckBoxs.remove(mCheckBox);
								}
								float itemPrice;
								// The total is recomputed from every checked box rather than
								// adjusted by one; for example, items at 10 and 25 checked show
								// 35.0, and unchecking the first shows 25.0.
								price = 0;
								for (int j = 0; j < list_CheckBoxs.size(); j++) {
									int id = list_CheckBoxs.get(j).getId();
									itemPrice = Float.valueOf(washItemList
											.getItemList().get(id)
											.getSalePrice());
									price += itemPrice;
								}
								StoreSheetSprayActivity.this.mTextViewPrice.setText(price + "");
							}
						});
						// Only the last row hides its divider.
						if (i == washItemList.getItemList().size() - 1) {
							view.findViewById(R.id.divider).setVisibility(
									View.GONE);
						}
						// The row gets the same index as its id, so its click handler can look up
						// the item.
						mLinearLayoutContainer.getChildAt(i).setId(
								i);
						// A row tap opens the detail screen for that one item with a count of 1,
						// independent of the checkboxes.
						mLinearLayoutContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										int id = v.getId();
										WashItemList.ItemList itemList = washItemList
												.getItemList().get(id);
										Intent intent = new Intent(context,CommodityDetailActivity.class);
										Bundle bundle = new Bundle();
										String itemID = washItemList
												.getItemList().get(id)
												.getWashCarID();
										ProductInfo p = new ProductInfo();
										p.setCount(1);
										p.setId(itemID);
										p.setName(washItemList
												.getItemList().get(id)
												.getWashCarTitle());
										p.setPrice(Double.valueOf(washItemList
												.getItemList().get(id)
												.getSalePrice()));
										p.setShopName(carWashShopListInfo
												.getShopName());
										bundle.putString("BussinessTypeID", itemList.getBussinessTypeID());
										bundle.putSerializable("product", p);
										intent.putExtra("bundle", bundle);
										startActivity(intent);
									}
								});
					}
				} else if (type == 9) {
					viewFlipperLoad.setDisplayedChild(0);
					washCommentList = (WashCommentList) info;
					// Cleared first so a repeated result replaces the comments rather than
					// appending to them.
					mCommmentContainer.removeAllViews();
					if(washCommentList.getItemList() != null && washCommentList.getItemList().size() != 0){
						for (int i = 0; i < washCommentList.getItemList()
								.size(); i++) {
							WashCommentList.WashComment washComment = washCommentList.getItemList()
									.get(i);
							LayoutInflater.from(context).inflate(
									R.layout.item_ll_carwash_comment,
									mCommmentContainer, true);
							View view = mCommmentContainer.getChildAt(i);
							TextView mTextViewName = (TextView) view
									.findViewById(R.id.tv_item_carWash_commentName);
							TextView mTextViewContent = (TextView) view
									.findViewById(R.id.tv_item_carWash_commentContent);
							TextView mTextViewTime = (TextView) view
									.findViewById(R.id.tv_item_carWash_commentTime);
							ImageView mImageView = (ImageView) view
									.findViewById(R.id.civ_item_carWash_commentIcon);
		
							mTextViewName.setText(washComment.getUserName());
							mTextViewContent.setText(washComment.getCommentContent());
							// Keeps only the text before the first "T", the date part of an
							// ISO-style timestamp.
							mTextViewTime.setText(washComment.getCreateTime().split("T")[0]);
							imageLoader.displayImage(
									washComment.getHeadURL(), mImageView,
									options);
		
							if (i == washCommentList.getItemList().size() - 1) {
								view.findViewById(R.id.divider).setVisibility(
										View.GONE);
							}
						}
					}else{
						// With no comments, a blank 200-pixel-high view is added in place of the
						// list.
						View view = new View(context);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,200);
						view.setLayoutParams(params);
						mCommmentContainer.addView(view);
					}
				}}
			}
			
			@Override
			public void onFailure(String reason, int flag) {
				// Failure from any of the three requests switches to child 2, whose button retries
				// all three.
				viewFlipperLoad.setDisplayedChild(2);
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initView() {
		setTitleText("店铺详情");
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, honour EXIF orientation, and are drawn with
		// 1-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1))
				.build();
		list_CheckBoxs = new ArrayList<CheckBox>();
		mTextViewShopAddress = (TextView) findViewById(R.id.tv_carwash_shopAddress);
		mTextViewShopName= (TextView) findViewById(R.id.tv_carwash_shopName);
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
		
		handler = new MyHandler(this);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_carWash_location:{
				// A missing or empty coordinate string stops here with a toast instead of opening
				// the map screen.
				if(carWashShopListInfo.getShopLatLng() == null ||
				   carWashShopListInfo.getShopLatLng().equals("")){
					Toast.makeText(context, "当前店铺地址无效", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intentMap = new Intent(context,RescueActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("address", carWashShopListInfo.getLatlng());
				bundle.putString("addressName", carWashShopListInfo.getShopAddress());
				bundle.putBoolean("isRescue", false);
				intentMap.putExtra("bundle", bundle);
				startActivity(intentMap);}
				break;
			case R.id.ib_carWash_phone:
				// The call starts only after the user confirms; cancelling closes the dialog
				// without an action.
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage(
								"确认拨打电话："+carWashShopListInfo.getMobile())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:"+carWashShopListInfo.getMobile()));
										startActivity(intent);
									}
								}).setNegativeButton("取消", null).show();
				break;
			case R.id.ib_carWash_talk:
				// Chat requires a login; otherwise the login dialog is shown and nothing else
				// happens.
				if(!UserUtils.isLogin(context)){
					UserUtils.showLoginDialog(context);
					return;
				};
				Intent intentChat = new Intent(context,ChatActivity.class);
				intentChat.putExtra("toChat", carWashShopListInfo.getShopId());
				startActivity(intentChat);
				break;
			case R.id.ib_loadfail:
				// Back to the loading child, and all three requests are sent again, whichever of
				// them failed.
				viewFlipperLoad.setDisplayedChild(1);
				netWorkModel.getInfo(picThread, true, account, password,
						shopID, MyApplication.Type_Shop);
				netWorkModel.getInfo(itemListThread, true, account, password,
						shopID, MyApplication.Type_Shop);
				netWorkModel.getInfo(commentThread, true, account, password,
						shopID, MyApplication.Type_Shop);
				break;
			case R.id.bt_carWash_buy:{
				if(!UserUtils.isLogin(context)){
					UserUtils.showLoginDialog(context);
					return;
				};
				// Buying needs a login and at least one checked item.
				if(list_CheckBoxs.size() == 0){
					Toast.makeText(context, "至少选择一件商品", Toast.LENGTH_SHORT).show();
					return;
				}
				// One product per checked box, each with a count of 1, in the order the boxes were
				// checked.
				List<ProductInfo> products = new ArrayList<ProductInfo>();
				for(int i = 0;i<list_CheckBoxs.size();i++){
					int id = list_CheckBoxs.get(i).getId();
					String itemID = washItemList.getItemList().get(id)
							.getWashCarID();
					ProductInfo p = new ProductInfo();
					p.setCount(1);
					p.setId(itemID);
					p.setName(washItemList.getItemList().get(id).getWashCarTitle());
					p.setPrice(Double.valueOf(washItemList.getItemList().get(id).getSalePrice()));
					p.setShopName(carWashShopListInfo.getShopName());
					products.add(p);
					}
				Intent intent = new Intent(context,PayDetailActivity.class);
				Bundle bundle = new Bundle();
				ShopInfo shopInfo = new ShopInfo();
				shopInfo.setList_productsBuy(products);
				bundle.putSerializable("shopInfo", shopInfo);
				// The total is the price field as it stands, the sum shown in the price view.
				bundle.putFloat("total", price);
				intent.putExtra("bundle", bundle);
				startActivity(intent);}
				break;
			case R.id.bt_carWash_shopCar:{
				if(!UserUtils.isLogin(context)){
					UserUtils.showLoginDialog(context);
					return;
				};
				if(list_CheckBoxs.size() == 0){
					Toast.makeText(context, "至少选择一件商品", Toast.LENGTH_SHORT).show();
					return;
				}
				// Joins the checked item ids with commas and no trailing comma; ids 11 and 12 give
				// "11,12".
				StringBuffer buffer = new StringBuffer();
				for(int i = 0;i<list_CheckBoxs.size();i++){
					int id = list_CheckBoxs.get(i).getId();
					String itemID = washItemList.getItemList().get(id)
							.getWashCarID();
					if(i == list_CheckBoxs.size() - 1){
						buffer.append(itemID);
					}else{
						buffer.append(itemID+",");
					}
					
				}
				StoreModel.CommitInfoThread commitInfoThread = netWorkModel.new CommitInfoThread("AddShoppingCar",
						"加入购物车失败", "加入购物车成功", 3);
				// The business type of item 0 is sent for all the selected ids. The login is read
				// now, since the user may have logged in through the dialog after this screen opened.
				netWorkModel.commitInfo(commitInfoThread, UserUtils.getAccount(context), UserUtils.getPsw(context), buffer.toString(), washItemList.getItemList().get(0).getBussinessTypeID());
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Clearing and dropping the model on destroy; the callback checks nothing before touching
		// views.
		if (netWorkModel != null) {
			netWorkModel.clear();
			netWorkModel = null;
		}
		// Cancelling the timer stops further ImgSwitch messages after the screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Holds the activity only weakly, so messages still queued do not keep a destroyed activity in
	 * memory.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<StoreSheetSprayActivity> weakReference;

		public MyHandler(StoreSheetSprayActivity activity) {
			weakReference = new WeakReference<StoreSheetSprayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Returns without action if the activity has already been collected.
			final StoreSheetSprayActivity activity = weakReference.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case ImgSwitch:
				// ViewFlipper控件滑动显示下一个View,setInAnimation与setOutAnimation已经定义了进出动画
				activity.viewFlipper.showNext();
				break;

			default:
				break;
			}
			// The default handler is still called after the switch, for every message code.
			super.handleMessage(msg);
		}
	}
}
