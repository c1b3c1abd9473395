/*
 * Shop detail screen for a car wash: it shows the name, address, sales and opening hours of the
 * shop passed in by the caller, and lets StoreWashCarPresenter load the rest. The activity serves
 * as the presenter's StoreWashCarView. The presenter switches between loading, content and failure
 * pages and hands back banner pictures, service items, comments and a price, which the set*
 * methods turn into views. Button clicks and item checkbox changes go to the presenter, while
 * tapping an item row opens CommodityDetailActivity directly. A Timer and a Handler advance the
 * banner every five seconds.
 */
package com.valvibex.belovedcarpersional;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.entity.ProductInfo;
import com.valvibex.belovedcarpersional.entity.WashCommentList;
import com.valvibex.belovedcarpersional.entity.WashItemList;
import com.valvibex.belovedcarpersional.entity.WashItemPic;
import com.valvibex.belovedcarpersional.presenter.StoreWashCarPresenter;
import com.valvibex.belovedcarpersional.view.StoreWashCarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CarWashDetailActivity extends MyBaseActivity implements StoreWashCarView {

    private TextView mTextViewShopName, mTextViewShopAddress, mTextViewOpenTime, mTextViewSold, mTextViewPrice;
    private ImageButton mButtonLocation, mButtonPhone, mButtonTalk, mImageButtonFail;
    private LinearLayout mLinearLayoutContainer, mCommmentContainer;
    /**
     * Shared by the banner pictures and the comment avatars.
     */
    private DisplayImageOptions options;
    /**
     * viewFlipperLoad switches the page state (child 0 content, 1 loading, 2 load failure, as the
     * show* methods use them); viewFlipper holds the banner pictures.
     */
    private ViewFlipper viewFlipperLoad, viewFlipper;
    private ImageLoader imageLoader;
    private Button mButtonBuy, mButtonShopCar;
    private CarWashShopList.CarWashShopListInfo carWashShopListInfo;
    private StoreWashCarPresenter presenter;
    /**
     * The only message code MyHandler acts on; each timer tick sends it to advance the banner by
     * one picture.
     */
    private final static int ImgSwitch = 0;
    private MyHandler handler;
    /**
     * Null until a banner with more than one picture arrives. It is cancelled in setLuoBo before a
     * new one is scheduled, and in onDestroy.
     */
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_wash_detail);
        initView();
        // Precondition: the starting intent must carry a Bundle extra "bundle" holding a
        // CarWashShopListInfo under "WashStoreInfo". Otherwise onCreate throws a
        // NullPointerException here or on the next line.
        carWashShopListInfo = (CarWashShopList.CarWashShopListInfo) getIntent().getBundleExtra("bundle").getSerializable("WashStoreInfo");
        String shopID = carWashShopListInfo.getShopId();
        // initView runs first because initData and the presenter callbacks write to the views it
        // binds. presenter.onResume() is called at the end of onCreate, not from the activity's
        // own onResume.
        presenter = new StoreWashCarPresenter(context, this);
        presenter.onCreate(carWashShopListInfo, shopID);
        initData();
        presenter.onResume();
    }

    private void initData() {
        mTextViewShopName.setText(carWashShopListInfo.getShopName());
        mTextViewShopAddress.setText(carWashShopListInfo.getShopAddress());
        mTextViewSold.setText(carWashShopListInfo.getSales());
        mTextViewOpenTime.setText(carWashShopListInfo.getBussinessTime());
        // Child 0 is the content page; the presenter moves to loading (1) or failure (2) through
        // showLoading and showLoadFail.
        viewFlipperLoad.setDisplayedChild(0);
    }

    private void initView() {
        setTitleText("店铺详情");
        imageLoader = ImageLoader.getInstance();
        // RoundedBitmapDisplayer(1) rounds corners by 1 pixel; images are cached in memory and on
        // disc, and EXIF orientation is honoured.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(1))
                .build();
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
        // The location, phone, talk, retry, buy and cart buttons share one listener, so the
        // presenter receives the tapped view and must tell them apart by its id.
        mButtonLocation.setOnClickListener(onClickListener);
        mButtonPhone.setOnClickListener(onClickListener);
        mImageButtonFail.setOnClickListener(onClickListener);
        mButtonBuy.setOnClickListener(onClickListener);
        mButtonShopCar.setOnClickListener(onClickListener);
        mButtonTalk.setOnClickListener(onClickListener);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_carwashdetail);
        // Every banner switch plays these in and out animations.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.in_alpha));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.out_alpha));
        // Created on the main thread, so the handler uses the main looper: ticks posted from the
        // Timer thread end up running showNext on the UI thread.
        handler = new MyHandler(this);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v);
        }
    };
    /**
     * Static and holding only a WeakReference, so queued banner messages do not keep a destroyed
     * activity from being collected.
     */
    private static class MyHandler extends Handler{
        private WeakReference<CarWashDetailActivity> weakReference;
        public MyHandler(CarWashDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is cleared only after the activity is collected; onDestroy cancels the
            // timer, so no new ticks are sent after destruction.
            CarWashDetailActivity activity = weakReference.get();
            switch (msg.what) {
                case ImgSwitch:
                    // ViewFlipper wraps from the last child back to the first, so the banner
                    // loops.
                    activity.viewFlipper.showNext();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onDestroy() {
        // The presenter is released first; cancelling and clearing the timer stops further
        // ImgSwitch messages.
        presenter.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        viewFlipperLoad.setDisplayedChild(1);
    }


    @Override
    public void showView() {
        viewFlipperLoad.setDisplayedChild(0);
    }

    @Override
    public void showLoadFail() {
        viewFlipperLoad.setDisplayedChild(2);
    }

    @Override
    public void setLuoBo(WashItemPic washItemPic) {
        // Adds one ImageView per URL to the banner flipper; an empty list adds none. A retry can
        // deliver the pictures again: they replace the shown ones, and the old timer stops.
        viewFlipper.removeAllViews();
        if (timer != null) {
            timer.cancel();
        }
        // One ImageView per URL; with FIT_XY each picture is stretched to fill the flipper.
        for (int i = 0; i < washItemPic.getImgUrl().size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(washItemPic.getImgUrl().get(i).getImgUrl(), imageView, options);
            viewFlipper.addView(imageView);
        }
        // A single picture gets no rotation. The first tick fires at once (delay 0), then every
        // 5000 ms. With three pictures, the banner moves from 0 to 1 right away, to 2 after 5 s
        // and back to 0 after 10 s.
        if (washItemPic.getImgUrl().size() > 1) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(ImgSwitch);
                }
            }, 0, 5000);
        }
    }

    @Override
    public void setItemList(final WashItemList washItemList) {
        // Clearing first keeps each inflated row at index i, which the getChildAt(i) calls below
        // depend on.
        mLinearLayoutContainer.removeAllViews();
        for (int i = 0; i <washItemList.getItemList().size() ; i++) {
            WashItemList.ItemList item = washItemList.getItemList().get(i);
            // With attachToRoot true, inflate returns the container rather than the row, hence the
            // getChildAt lookup.
            LayoutInflater.from(context).inflate(R.layout.item_lv_carwashshop, mLinearLayoutContainer, true);
            final View view = mLinearLayoutContainer.getChildAt(i);
            TextView mTextViewName = (TextView)view.findViewById(R.id.tv_item_name);
            TextView mTextViewContent = (TextView) view.findViewById(R.id.tv_item_content);
            TextView mTextViewPrice = (TextView) view.findViewById(R.id.tv_item_price);
            mTextViewContent.setText(item.getWashDesc());
            mTextViewName.setText(item.getWashCarTitle());
            mTextViewPrice.setText("¥"+item.getSalePrice());
            final CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.cb_item_carWash);
            // The checkbox id becomes the item's index, so the index travels with the checkbox
            // handed to presenter.onCheckChange.
            mCheckBox.setId(i);
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    presenter.onCheckChange(isChecked, mCheckBox);
                }
            });
            // Only the last row hides its divider.
            if (i == washItemList.getItemList().size() - 1) {
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            // The row id is set to its index so the click handler can read the position back from
            // v.getId() and look up the same list.
            mLinearLayoutContainer.getChildAt(i).setId(i);
            mLinearLayoutContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = v.getId();
                    WashItemList.ItemList itemList = washItemList.getItemList().get(position);
                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                    Bundle bundle = new Bundle();
                    String serviceID = washItemList.getItemList().get(position).getWashCarID();
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setCount(1);
                    productInfo.setId(serviceID);
                    productInfo.setName(washItemList.getItemList().get(position).getWashCarTitle());
                    // SalePrice must parse as a double ("25" gives 25.0), or Double.valueOf throws
                    // NumberFormatException on click. The product always starts with a count of 1
                    // and carries the shop name from the shop passed in the intent.
                    productInfo.setPrice(Double.valueOf(washItemList.getItemList().get(position).getSalePrice()));
                    productInfo.setShopName(carWashShopListInfo.getShopName());
                    bundle.putString("BussinessTypeID", itemList.getBussinessTypeID());
                    bundle.putSerializable("product", productInfo);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void setComment(WashCommentList washCommentList) {
        mCommmentContainer.removeAllViews();
        // With a null or empty list, a blank View 200 pixels high (pixels, not dp) takes the place
        // of the comments.
        if (washCommentList.getItemList() == null || washCommentList.getItemList().size() == 0) {
            View view = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
            view.setLayoutParams(params);
            mCommmentContainer.addView(view);

        } else {
            for (int i = 0; i < washCommentList.getItemList().size(); i++) {
                WashCommentList.WashComment comment = washCommentList.getItemList().get(i);
                LayoutInflater.from(context).inflate(R.layout.item_ll_carwash_comment, mCommmentContainer, true);
                View view = mCommmentContainer.getChildAt(i);
                TextView mTextViewName = (TextView) view.findViewById(R.id.tv_item_carWash_commentName);
                TextView mTextViewContent = (TextView) view.findViewById(R.id.tv_item_carWash_commentContent);
                TextView mTextViewTime = (TextView) view.findViewById(R.id.tv_item_carWash_commentTime);
                ImageView mImageView = (ImageView) view.findViewById(R.id.civ_item_carWash_commentIcon);
                mTextViewName.setText(comment.getUserName());
                mTextViewContent.setText(comment.getCommentContent());
                // Only the part before the first "T" is shown, so "YYYY-MM-DDThh:mm:ss" becomes
                // "YYYY-MM-DD"; a value without "T" is shown whole.
                mTextViewTime.setText(comment.getCreateTime().split("T")[0]);
                imageLoader.displayImage(comment.getHeadURL(), mImageView, options);
                if (i == washCommentList.getItemList().size() - 1) {
                    view.findViewById(R.id.divider).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setTextViewPrice(float price) {
        // String concatenation formats the float, so 25f shows as "25.0", and unlike the item rows
        // there is no currency sign.
        mTextViewPrice.setText("" + price);
    }
}
