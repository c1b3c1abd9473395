/*
 * Shows one car-wash shop's detail screen. It reads the shop passed in the launching intent, fills
 * the header, then asks StoreModel for three data sets: pictures, service items and comments. One
 * shared callback builds the views as each set arrives, chosen by type code. A load-state
 * ViewFlipper shows content (child 0), loading (1) or failure (2), and the failure button runs all
 * three requests again. Checked service boxes are kept in list_CheckBoxs and summed into price,
 * which the buy and cart buttons read. A Timer posts to a weakly held Handler to rotate the
 * pictures, and onDestroy cancels it and clears the model.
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

public class StoreWheelActivity extends MyBaseActivity {

    private ImageButton mButtonLocation;// 定位按钮
    private TextView mTextViewPrice;// 显示价格的TV
    private ImageButton mButtonPhone;// 打电话按钮
    private ImageButton mButtonTalk;// 聊天按钮
    private TextView mTextViewShopAddress;// 店铺地址
    private TextView mTextViewShopName;// 店铺名字
    private TextView mTextViewOpenTime;// 营业时间
    private TextView mTextViewSold;// 销售量
    private LinearLayout mLinearLayoutContainer;// 服务容器
    private LinearLayout mCommmentContainer;//评论容器
    private ImageButton mImageButtonFail;
    private Button mButtonBuy;// 购买按钮
    private Button mButtonShopCar;// 加购物车按钮
    /**
     * Read from the intent in initData and used afterwards by every button handler and when
     * building products, so it must be non-null once onCreate has run.
     */
    private CarWashShopList.CarWashShopListInfo carWashShopListInfo;// 店铺信息
    private WashItemPic washItemPic;// 图片
    private WashItemList washItemList;// 商品列表
    private WashCommentList washCommentList;// 评论列表
    /**
     * Taken from carWashShopListInfo. It is appended to each request's cache key and sent with
     * every request, including the retries from the failure button.
     */
    private String shopID;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Boxes in the order they were checked. Each box's id was set to its item's index in
     * washItemList, so an id leads back to the item. Cleared when a new item list arrives.
     */
    private List<CheckBox> list_CheckBoxs;// 被选中的商品集合
    private ViewFlipper viewFlipper;
    private ViewFlipper viewFlipperLoad;
    /**
     * Sum of the sale prices of the checked items, rebuilt from zero on every toggle and reset to
     * 0 when the list reloads. Passed as "total" to the payment screen.
     */
    private float price;
    /**
     * Only created when more than one picture arrives; non-null means a rotation is scheduled and
     * must be cancelled before replacing or leaving.
     */
    private Timer timer;
    /**
     * Message code the timer posts and MyHandler answers by advancing the picture flipper.
     */
    private static final int ImgSwitch = 0;
    private MyHandler handler;

    // 0加载成功1开始 2 加载失败

    private StoreModel netWorkModel;
    /**
     * The three request objects are kept so the failure button can hand the same ones to getInfo
     * again. The codes 7, 8 and 9 given to them are the type values the shared listener dispatches
     * on.
     */
    private StoreModel.GetJsonInfoThread itemListThread;
    private StoreModel.GetJsonInfoThread picThread;
    private StoreModel.GetJsonInfoThread commentThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_wheel);
        // 初始化视图
        initView();
        // 初始化数据
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // The launching screen must put a bundle under "bundle" holding the shop under
        // "WashStoreInfo"; without the bundle this line throws a NullPointerException.
        carWashShopListInfo = (CarWashShopList.CarWashShopListInfo) bundle.getSerializable("WashStoreInfo");
        shopID = carWashShopListInfo.getShopId();
        mTextViewShopName.setText(carWashShopListInfo.getShopName());
        mTextViewShopAddress.setText(carWashShopListInfo.getShopAddress());
        mTextViewSold.setText(carWashShopListInfo.getSales());
        mTextViewOpenTime.setText(carWashShopListInfo.getBussinessTime());
        // Loading page stays up until a result or a failure arrives.
        viewFlipperLoad.setDisplayedChild(1);

        netWorkModel = new StoreModel(context);
        // The fourth argument, 7, is the type code that comes back to onSuccess for pictures; the
        // cache key joins the request name with the shop id.
        picThread = netWorkModel.new GetJsonInfoThread("GetWashItemPic", "加载图片失败", "GetWashItemPic" + shopID, 7,
                "GetWashItemPic");
        netWorkModel.getInfo(picThread, true, account, password, shopID, MyApplication.Type_Shop);

        itemListThread = netWorkModel.new GetJsonInfoThread("GetWashItemList", "加载列表失败", "GetWashItemList" + shopID, 8,
                "GetWashItemList");
        netWorkModel.getInfo(itemListThread, true, account, password, shopID, MyApplication.Type_Shop);

        commentThread = netWorkModel.new GetJsonInfoThread("GetWashCommentList", "加载评论失败", "WashCommentList" + shopID, 9,
                "WashCommentList");
        netWorkModel.getInfo(commentThread, true, account, password, shopID, MyApplication.Type_Shop);

        // One listener serves every request of this model, so each branch below first checks the
        // type code it was given.
        netWorkModel.setOnNetWorkModel(new StoreModel.onNetWorkModel() {

            @Override
            public void onFailure(String reason, int type) {
                // Any single failing request switches to the failure page and toasts its reason,
                // even if other requests already succeeded.
                viewFlipperLoad.setDisplayedChild(2);
                Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
            }

            @Override
            public synchronized void onSuccess(Object info, int type, int isLocalCache) {
                // Type 3 is the code given to the add-to-cart commit below; its info is a message
                // string to show.
                if (type == 3) {

                    Toast.makeText(context, (String) info, Toast.LENGTH_SHORT).show();

                } else if (type == 7) {
                    // 加载首界面
                    viewFlipperLoad.setDisplayedChild(0);
                    washItemPic = (WashItemPic) info;
                    // A retry can deliver the pictures again: they replace the shown ones, and the old
                    // timer stops before a new one starts.
                    viewFlipper.removeAllViews();
                    if (timer != null) {
                        timer.cancel();
                    }
                    // 显示图片
                    for (int i = 0; i < washItemPic.getImgUrl().size(); i++) {
                        ImageView image = new ImageView(context);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageLoader.displayImage(washItemPic.getImgUrl().get(i).getImgUrl(), image, options);
                        viewFlipper.addView(image);
                    }
                    // With one picture nothing rotates. With two or more, the timer posts
                    // ImgSwitch at once and then every 5000 ms from its own thread; the Handler
                    // moves the flip to the thread it was created on, the main one, where views
                    // may change.
                    if (washItemPic.getImgUrl().size() > 1) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                handler.sendEmptyMessage(ImgSwitch);
                            }
                        }, 0, 5000);
                    }
                }// 加载商品

                else if (type == 8) {
                    viewFlipperLoad.setDisplayedChild(0);
                    washItemList = (WashItemList) info;
                    // A retry can deliver the list again: the old rows go, and with them their checked
                    // boxes and total.
                    mLinearLayoutContainer.removeAllViews();
                    list_CheckBoxs.clear();
                    StoreWheelActivity.this.price = 0;
                    mTextViewPrice.setText(StoreWheelActivity.this.price + "");
                    // 填入服务列表数据
                    for (int i = 0; i < washItemList.getItemList().size(); i++) {
                        final WashItemList.ItemList itemList = washItemList.getItemList().get(i);
                        // With attachToRoot true, inflate adds the row and returns the container,
                        // not the row, so the row is fetched by getChildAt(i). This index matches
                        // only because the container was emptied first.
                        LayoutInflater.from(context).inflate(R.layout.item_lv_carwashshop, mLinearLayoutContainer,
                                true);
                        View view = mLinearLayoutContainer.getChildAt(i);
                        TextView name = (TextView) view.findViewById(R.id.tv_item_name);
                        TextView content = (TextView) view.findViewById(R.id.tv_item_content);
                        TextView price = (TextView) view.findViewById(R.id.tv_item_price);
                        content.setText(itemList.getWashDesc());
                        name.setText(itemList.getWashCarTitle());
                        price.setText("¥" + itemList.getSalePrice());
                        final CheckBox cb_item_carWash = (CheckBox) view.findViewById(R.id.cb_item_carWash);
                        // The box's id becomes the item's index. Example: checking the boxes with
                        // ids 0 and 2, whose items sell for "15" and "30", makes the listener
                        // below show 45.0.
                        cb_item_carWash.setId(i);
                        cb_item_carWash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    // Unchecking removes the same box object, so a box is listed
                                    // once however often it is toggled.
                                    list_CheckBoxs.add(cb_item_carWash);
                                } else {
                                    list_CheckBoxs.remove(cb_item_carWash);
                                }
                                // The total is rebuilt from all checked boxes rather than adjusted
                                // by the one toggled, so it can't drift from the list.
                                StoreWheelActivity.this.price = 0;
                                for (int j = 0; j < list_CheckBoxs.size(); j++) {
                                    int id = list_CheckBoxs.get(j).getId();
                                    // Sale prices arrive as text; a price that isn't a number
                                    // throws NumberFormatException here.
                                    float salePrice = Float.valueOf(washItemList.getItemList().get(id).getSalePrice());
                                    StoreWheelActivity.this.price += salePrice;
                                }
                                mTextViewPrice.setText(StoreWheelActivity.this.price + "");
                            }
                        });
                        // The last row hides its divider, so no line trails the list.
                        if (i == washItemList.getItemList().size() - 1) {
                            view.findViewById(R.id.divider).setVisibility(View.GONE);
                        }
                        // The row's own id is also set to its index, so the click handler finds
                        // the item from v.getId().
                        mLinearLayoutContainer.getChildAt(i).setId(i);
                        mLinearLayoutContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = v.getId();
                                WashItemList.ItemList itemList = washItemList.getItemList().get(position);
                                // The detail screen gets one unit of the item with its id, title,
                                // parsed price and shop name, plus the item's business type under
                                // "BussinessTypeID".
                                Intent intent = new Intent(context, CommodityDetailActivity.class);
                                Bundle bundle = new Bundle();
                                String productId = washItemList.getItemList().get(position).getWashCarID();
                                ProductInfo productInfo = new ProductInfo();
                                productInfo.setCount(1);
                                productInfo.setId(productId);
                                productInfo.setName(washItemList.getItemList().get(position).getWashCarTitle());
                                productInfo.setPrice(Double.valueOf(washItemList.getItemList().get(position).getSalePrice()));
                                productInfo.setShopName(carWashShopListInfo.getShopName());
                                bundle.putString("BussinessTypeID", itemList.getBussinessTypeID());
                                bundle.putSerializable("product", productInfo);
                                intent.putExtra("bundle", bundle);
                                startActivity(intent);
                            }
                        });

                    }
                }// 加载评论
                else if (type == 9) {
                    viewFlipperLoad.setDisplayedChild(0);
                    washCommentList = (WashCommentList) info;
                    // The comment area is emptied on every delivery. With a null or empty list, a
                    // blank 200-pixel-high view is added instead, so the section keeps some
                    // height.
                    mCommmentContainer.removeAllViews();
                    if (washCommentList.getItemList() != null && washCommentList.getItemList().size() != 0) {
                        // 填入评论列表数据

                        for (int i = 0; i < washCommentList.getItemList().size(); i++) {
                            WashCommentList.WashComment washComment = washCommentList.getItemList().get(i);
                            LayoutInflater.from(context).inflate(R.layout.item_ll_carwash_comment,
                                    mCommmentContainer, true);
                            View view = mCommmentContainer.getChildAt(i);
                            TextView name = (TextView) view.findViewById(R.id.tv_item_carWash_commentName);
                            TextView content = (TextView) view.findViewById(R.id.tv_item_carWash_commentContent);
                            TextView time = (TextView) view.findViewById(R.id.tv_item_carWash_commentTime);
                            ImageView icon = (ImageView) view.findViewById(R.id.civ_item_carWash_commentIcon);
                            name.setText(washComment.getUserName());
                            content.setText(washComment.getCommentContent());
                            // Shows only the text before the first "T", the date part of a
                            // timestamp written date-T-time. A value with no "T" is shown whole.
                            time.setText(washComment.getCreateTime().split("T")[0]);
                            imageLoader.displayImage(washComment.getHeadURL(), icon, options);
                            if (i == washCommentList.getItemList().size() - 1) {
                                view.findViewById(R.id.divider).setVisibility(View.GONE);
                            }
                        }
                    } else {

                        View v = new View(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 200);
                        v.setLayoutParams(params);
                        mCommmentContainer.addView(v);
                    }
                }
            }
        });
    }

    private void initView() {
        setTitleText("店铺详情");
        imageLoader = ImageLoader.getInstance();
        // Pictures and avatars are cached in memory and on disc and drawn with a 1-pixel corner
        // radius.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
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

        // All six buttons share onClickListener, which picks the action by view id.
        mButtonLocation.setOnClickListener(onClickListener);
        mButtonPhone.setOnClickListener(onClickListener);
        mImageButtonFail.setOnClickListener(onClickListener);
        mButtonBuy.setOnClickListener(onClickListener);
        mButtonShopCar.setOnClickListener(onClickListener);
        mButtonTalk.setOnClickListener(onClickListener);

        viewFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper_carwashdetail);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.in_alpha));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.out_alpha));
        handler = new MyHandler(this);
    }

    // 各个按钮监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Chat, cart and buy first require a login; when there is none they show the login
            // dialog and return without acting.
            switch (v.getId()) {
                case R.id.ib_carWash_location:
                    // A null or empty shop coordinate shows a toast instead of opening the map
                    // screen, which is told with isRescue false that this is not a rescue request.
                    if (!(carWashShopListInfo.getShopLatLng() == null || carWashShopListInfo.getShopLatLng().equals(
                            ""))) {
                        // 定位按钮监听，跳转到地图界面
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
                    // 电话按钮监听，跳出AlertDialog提示是否拨打电话
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("确认拨打电话：" + carWashShopListInfo.getMobile())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, and needs the CALL_PHONE permission; the confirm
                                    // dialog is the only step between the tap and the call.
                                    Intent phone = new Intent(Intent.ACTION_CALL);
                                    phone.setData(Uri.parse("tel:" + carWashShopListInfo.getMobile()));
                                    startActivity(phone);
                                }
                            }).setNegativeButton("取消", null).show();
                    break;
                case R.id.ib_carWash_talk:
                    // 聊天按钮监听
                    if (!UserUtils.isLogin(context)) {
                        UserUtils.showLoginDialog(context);
                        return;
                    }
                    Intent intentChat = new Intent(context, ChatActivity.class);
                    // The chat partner is named by the shop's id.
                    intentChat.putExtra("toChat", carWashShopListInfo.getShopId());
                    startActivity(intentChat);
                    break;
                case R.id.bt_carWash_shopCar:
                    // 加入到购物车
                    if (!UserUtils.isLogin(context)) {
                        UserUtils.showLoginDialog(context);
                        return;
                    }
                    // With no box checked the cart and buy buttons only toast.
                    if (list_CheckBoxs.size() == 0) {
                        Toast.makeText(context, "至少选择一件商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Joins the ids of the checked items in check order, with no trailing comma:
                    // items "A" then "B" give "A,B".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < list_CheckBoxs.size(); i++) {
                        int id = list_CheckBoxs.get(i).getId();
                        String productId = washItemList.getItemList().get(id).getWashCarID();
                        if (i == list_CheckBoxs.size() - 1) {
                            sb.append(productId);
                        } else {
                            sb.append(productId + ",");
                        }
                    }
                    // The code 3 given here is the one the shared listener's first branch handles
                    // by showing a string.
                    StoreModel.CommitInfoThread commitInfoThread = netWorkModel.new CommitInfoThread("AddShoppingCar",
                            "加入购物车失败", "加入购物车成功", 3);
                    // The business type of the first item in the list is sent for the whole cart
                    // request, whichever items were checked. The login is read now, since the user
                    // may have logged in through the dialog after this screen opened.
                    netWorkModel.commitInfo(commitInfoThread, UserUtils.getAccount(context), UserUtils.getPsw(context), sb.toString(),
                            washItemList.getItemList().get(0).getBussinessTypeID());
                    break;
                case R.id.bt_carWash_buy:
                    // 购买按钮监听
                    if (!UserUtils.isLogin(context)) {
                        UserUtils.showLoginDialog(context);
                        return;
                    }
                    if (list_CheckBoxs.size() == 0) {
                        Toast.makeText(context, "至少选择一件商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each checked item becomes one product with count 1. The total sent along is
                    // the field price, kept in step by the checkbox listener, not a sum of these
                    // products.
                    List<ProductInfo> list_productsBuy = new ArrayList<ProductInfo>();
                    for (int i = 0; i < list_CheckBoxs.size(); i++) {
                        int id = list_CheckBoxs.get(i).getId();
                        String productId = washItemList.getItemList().get(id).getWashCarID();
                        ProductInfo productInfo = new ProductInfo();
                        productInfo.setCount(1);
                        productInfo.setId(productId);
                        productInfo.setName(washItemList.getItemList().get(id).getWashCarTitle());
                        productInfo.setPrice(Double.valueOf(washItemList.getItemList().get(id).getSalePrice()));
                        productInfo.setShopName(carWashShopListInfo.getShopName());
                        list_productsBuy.add(productInfo);
                    }
                    Intent intent = new Intent(context, PayDetailActivity.class);
                    Bundle bundle = new Bundle();
                    ShopInfo shopInfo = new ShopInfo();
                    shopInfo.setList_productsBuy(list_productsBuy);
                    bundle.putSerializable("shopInfo", shopInfo);
                    bundle.putFloat("total", price);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    break;
                case R.id.ib_loadfail:
                    // A retry shows the loading page and resends the same three requests. Each
                    // success branch clears its container before filling it, so repeated
                    // deliveries don't pile up rows.
                    viewFlipperLoad.setDisplayedChild(1);
                    netWorkModel.getInfo(picThread, true, account, password, shopID, MyApplication.Type_Shop);
                    netWorkModel.getInfo(itemListThread, true, account, password, shopID, MyApplication.Type_Shop);
                    netWorkModel.getInfo(commentThread, true, account, password, shopID, MyApplication.Type_Shop);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The model is cleared and dropped before the base class is torn down, and the timer is
        // cancelled so no more rotation messages are posted.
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

    private static class MyHandler extends Handler {
        /**
         * Held weakly, so a message still queued after the activity is destroyed doesn't keep it
         * in memory; such a message is ignored once the activity is collected.
         */
        private WeakReference<StoreWheelActivity> weakReference;

        public MyHandler(StoreWheelActivity activity) {
            weakReference = new WeakReference<StoreWheelActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StoreWheelActivity activity = weakReference.get();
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
}
