/*
 * Home tab fragment: builds an image carousel with dot indicators, a text flipper, five shortcut
 * labels and a six-entry service grid. onCreateView runs iniView before addMenu, because addMenu
 * fills the list and calls the adapter that iniView creates. Two self-restarting CountDownTimers
 * drive the carousel every three seconds, keeping the dots in step, and the text flipper every two
 * seconds; onDestroyView stops them. Each label or grid tap first checks login and shows the login
 * dialog instead when the user is not signed in; otherwise it may set the shared
 * MyApplication.Type_Shop value and then starts the matching screen.
 */
package com.valvibex.belovedcarpersional.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.BusinessActivity;
import com.valvibex.belovedcarpersional.FastPocessingActivity;
import com.valvibex.belovedcarpersional.InsuranceActivity;
import com.valvibex.belovedcarpersional.LeaseActivity;
import com.valvibex.belovedcarpersional.MyApplication;
import com.valvibex.belovedcarpersional.PeccancyActivity;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.RescueActivity;
import com.valvibex.belovedcarpersional.ReservationActivity;
import com.valvibex.belovedcarpersional.ShopsListBeautyActivity;
import com.valvibex.belovedcarpersional.ShopsListMaintainActivity;
import com.valvibex.belovedcarpersional.ShopsListSheetSprayActivity;
import com.valvibex.belovedcarpersional.ShopsListWheelActivity;
import com.valvibex.belovedcarpersional.Shops_List_Activity;
import com.valvibex.belovedcarpersional.adapter.HomeAdapter;
import com.valvibex.belovedcarpersional.animation.MyOnGestureListener;
import com.valvibex.belovedcarpersional.utiles.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 底部第一页
 *
 */
public class Fragment_Home extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private NoScroolGridView gv_Photo;
	private ViewFlipper vf_lunbo;
	private ViewFlipper vf_hot;
	private ViewGroup ll_tip;
	private List<Map<String, Object>> list;
	/**图片自动切换的计时器*/
	private CountDownTimer home_timer;
	/**文本自动切换的计时器*/
	private CountDownTimer home_timer1;
	/**指示图标数组*/
	private ImageView[] tips;
	private HomeAdapter adapter;
	private Context context;
	private TextView tv_weizhang, tv_rescue, tv_xiche, tv_fastprocese,
			tv_Lease;
	/**触屏事件手势*/
	private GestureDetector mGestureDetector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with a null root, so layout params from the fragment container are not applied
		// to the root view.
		View view = inflater.inflate(R.layout.fragment_home, null);
		iniView(view);
		addMenu();
		return view;
	}

	private void iniView(View view) {
		// The activity's base context, used below to build views, load animations and create
		// Intents.
		context = getActivity().getBaseContext();
		gv_Photo = (NoScroolGridView) view.findViewById(R.id.gv_Photo);
		gv_Photo.setOnItemClickListener(this);
		vf_lunbo = (ViewFlipper) view.findViewById(R.id.vf_lunbo);
		ll_tip = (ViewGroup) view.findViewById(R.id.ll_tip);
		// 初始化指示图标
			tips = new ImageView[vf_lunbo.getChildCount()];
			// One dot per carousel child, first one focused; the count has to match vf_lunbo's
			// children because the timer indexes tips by the displayed child.
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
				tips[i] = imageView;
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;

				ll_tip.addView(imageView, layoutParams);
			}
		// vf_lunbo添加滑动效果
		mGestureDetector = new GestureDetector(context,
                new MyOnGestureListener(vf_lunbo, context, tips));
		// The detector was given this same flipper and tips array, so swipes and the timer act on
		// shared state; the detector's result decides whether the touch is consumed.
		vf_lunbo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return mGestureDetector.onTouchEvent(event);
			}
		});
		vf_hot = (ViewFlipper) view.findViewById(R.id.vf_hot);
		tv_weizhang = (TextView) view.findViewById(R.id.tv_weizhang);
		tv_weizhang.setOnClickListener(this);
		tv_rescue = (TextView) view.findViewById(R.id.tv_rescue);
		tv_rescue.setOnClickListener(this);
		tv_xiche = (TextView) view.findViewById(R.id.tv_xiche);
		tv_xiche.setOnClickListener(this);
		tv_fastprocese = (TextView) view.findViewById(R.id.tv_fastprocese);
		tv_fastprocese.setOnClickListener(this);
		tv_Lease = (TextView) view.findViewById(R.id.tv_Lease);
		tv_Lease.setOnClickListener(this);
		// Starts empty; addMenu adds the six entries after this method returns, and onItemClick
		// later reads labels from this same list.
		list = new ArrayList<Map<String, Object>>();
		adapter = new HomeAdapter(getActivity(), list);
		gv_Photo.setAdapter(adapter);

		// Timers are created only when the field is null. onDestroyView cancels and clears them,
		// so each view has one pair running and none runs without a view.
		if (home_timer ==null) {
			  // 3000 ms countdown whose onFinish flips, repaints the dots and calls start() again,
			  // so it repeats every three seconds until cancelled.
			  home_timer =   new CountDownTimer(3000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					vf_lunbo.setInAnimation(AnimationUtils.loadAnimation(context,
							R.anim.in_alpha));
					vf_lunbo.setOutAnimation(AnimationUtils.loadAnimation(context,
							R.anim.out_alpha));
					vf_lunbo.showNext();
					// Read right after showNext so the dots match the child now shown: with four
					// children and child 3 shown, showNext wraps to 0, tips[0] turns focused and
					// tips[1..3] unfocused.
					int i = vf_lunbo.getDisplayedChild();
					tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
					if (tips != null) {
						for (int j = 0; j < tips.length; j++) {
							if (j != i) {
								tips[j]
										.setBackgroundResource(R.drawable.page_indicator_unfocused);
							}
						}
					}
					start();
				}
			}.start();
		}
		if (home_timer1 == null) {
			// 2000 ms loop for the text flipper alone; it leaves the dots untouched.
			home_timer1 = new CountDownTimer(2000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					vf_hot.setInAnimation(AnimationUtils.loadAnimation(context,
							R.anim.in_toup_alpha));
					vf_hot.setOutAnimation(AnimationUtils.loadAnimation(context,
							R.anim.out_toup_alpha));
					vf_hot.showNext();
					start();
				}
			}.start();
		}
	}

	@Override
	public void onDestroyView() {
		// Cancelling removes the pending onFinish, so no restart can flip views that are being
		// torn down.
		home_timer.cancel();
		home_timer = null;
		home_timer1.cancel();
		home_timer1 = null;
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// When not logged in, only the login dialog is shown and the tapped label does nothing
		// else.
		if(!UserUtils.isLogin(getActivity())){
			UserUtils.showLoginDialog(getActivity());
		}else {
			switch (v.getId()) {
				case R.id.tv_weizhang:
					 startActivity(new Intent(context, PeccancyActivity.class));
					break;
				case R.id.tv_rescue:
					 startActivity(new Intent(context, RescueActivity.class));
					break;
				case R.id.tv_fastprocese:
					 startActivity(new Intent(context, FastPocessingActivity.class));
					break;
				case R.id.tv_xiche:
                    // Sets the shared static shop-type value before starting the list screen; it
                    // stays set for any later reader until another tap overwrites it.
                    MyApplication.Type_Shop = "29768d3b-4a18-45e5-b29d-ce91c7c6cbee";
                    Intent intent = new Intent(context, Shops_List_Activity.class);
                    startActivity(intent);
					break;
				case R.id.tv_Lease:
					 startActivity(new Intent(context, LeaseActivity.class));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 增加gridview菜单
	 */
	private void addMenu() {
		// Each entry uses the keys text, content, image and class; content is either a plain
		// String or a styled CharSequence, and image is a drawable resource id.
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text", "保养");
		map1.put("content", "养车礼包速抢");
		map1.put("image", R.drawable.home_by_1);
		map1.put("class", "");
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("text", "美容");
		SpannableStringBuilder style1 = new SpannableStringBuilder("汽车打蜡59元");
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text));
		// Colors chars 4 and 5, the "59", with R.color.text; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
		// inserted at either edge uncolored.
		style1.setSpan(span, 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		map2.put("content", style1);
		map2.put("image", R.drawable.home_mr_1);
		map2.put("class", "");
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("text", "钣喷");
		SpannableStringBuilder style2 = new SpannableStringBuilder(
				"立刻领取5元红包");
		ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.text));
		// The range 4..5 covers a single character, the "5".
		style2.setSpan(span1, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		map3.put("content", style2);
		map3.put("image", R.drawable.home_bp_1);
		map3.put("class", "");
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("text", "轮胎");
		map4.put("content", "新年活动，限时优惠");
		map4.put("image", R.drawable.home_lt_1);
		map4.put("class", "");
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("text", "保险");
		map5.put("content", "赠送保养服务");
		map5.put("image", R.drawable.home_bx_04);
		map5.put("class", "");
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("text", "年检");
		map6.put("content", "解决排队困扰");
		map6.put("image", R.drawable.home_nj_1);
		map6.put("class", "");
		// Insertion order fixes grid positions 0 to 5, which the switch in onItemClick relies on.
		list.add(map1);
		list.add(map2);
		list.add(map3);
		list.add(map4);
		list.add(map5);
		list.add(map6);
		// The adapter is handed the same list object it was built with.
		adapter.refreshData(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!UserUtils.isLogin(getActivity())){
			UserUtils.showLoginDialog(getActivity());
		}else {
			// Positions follow addMenu's order: 0 to 3 set Type_Shop and open a shop list, while 4
			// and 5 open their screens and leave Type_Shop as it was.
			switch (position) {
				case 0:
					MyApplication.Type_Shop = "55106985-4705-4fb4-9635-85fe3d65f932";
					startActivity(new Intent(context, ShopsListMaintainActivity.class));
					break;
				case 1:
					MyApplication.Type_Shop = "0ea662e4-dc54-40f3-a652-a84dcf14bb2a";
					startActivity(new Intent(context, ShopsListBeautyActivity.class));
					break;
				case 2:
					MyApplication.Type_Shop = "8df4b7c2-8108-42ee-9041-e3b440828234";
					startActivity(new Intent(context, ShopsListSheetSprayActivity.class));
					break;
				case 3:
					MyApplication.Type_Shop = "68f13a5a-5e02-4335-af34-97fba53352c8";
					startActivity(new Intent(context, ShopsListWheelActivity.class));
					break;
				case 4:
					startActivity(new Intent(context, InsuranceActivity.class));
					break;
				case 5:
					startActivity(new Intent(context, ReservationActivity.class));
					break;
				default:
					// Puts the item's text label under "title" in a Bundle and attaches it as the
					// extra "bundle"; list.get(position) needs position to be within the list's
					// size.
					Intent intent = new Intent(context,
							BusinessActivity.class);
					Bundle data = new Bundle();
					data.putString("title", list.get(position).get("text")
							.toString());
					intent.putExtra("bundle", data);
					startActivity(intent);
					break;
			}
		}
	}
}
