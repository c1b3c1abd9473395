/*
 * Community tab fragment: when created it shows a short toast and switches the host's tab host
 * back to tab 0, yet it still builds its view. The view holds a text flipper, an image flipper, a
 * row of dot indicators sized to the image flipper's children, and a grid in which every tap opens
 * the community detail screen. Two self-restarting CountDownTimers flip the two flippers every two
 * and every three seconds, and the two-second one also redraws the dots. onDestroyView cancels
 * both timers and nulls the fields, so the next view starts a fresh pair.
 */
package com.valvibex.belovedcarpersional.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.CommunityDetailActivity;
import com.valvibex.belovedcarpersional.HomeActivity;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.adapter.CommunityAdapter;
import com.valvibex.belovedcarpersional.animation.MyOnGestureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区页面
 */
public class Fragment_Community extends Fragment implements AdapterView.OnItemClickListener {
	private ViewFlipper vf_hot;
	/**用于图片*/
	private ViewFlipper vf_lunbo;
	private ViewGroup ll_tip;
	private NoScroolGridView gv_Photo;
	/**指示图标数组*/
	private ImageView[] tips;
	/**文本自动切换的计时器*/
	private CountDownTimer timer;
	/**图片自动切换的计时器*/
	private CountDownTimer timer1;
	private CommunityAdapter adapter;
	private Context context;
	/**触屏事件手势*/
	private GestureDetector mGestureDetector;
	private List<Map<String, Object>> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Toast.makeText(getActivity(), "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
		((HomeActivity) getActivity()).getTabHost().setCurrentTab(0);
		View view = inflater.inflate(R.layout.fragment_community, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		context = getActivity().getBaseContext();
		vf_hot = (ViewFlipper) view.findViewById(R.id.vf_hot);
		vf_lunbo = (ViewFlipper) view.findViewById(R.id.vf_lunbo);
		ll_tip = (ViewGroup) view.findViewById(R.id.ll_tip);
		// 初始化指示图标
		tips = new ImageView[vf_lunbo.getChildCount()];
		// One dot per flipper child, so with three children the dots are tips[0..2], and only
		// tips[0] starts focused, matching the first child shown.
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
		vf_lunbo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// performClick runs any click handling on the flipper, and the detector's return
				// value decides whether the touch counts as consumed.
				v.performClick();
				return mGestureDetector.onTouchEvent(event);
			}
		});
		gv_Photo = (NoScroolGridView) view.findViewById(R.id.gv_Photo);
		gv_Photo.setOnItemClickListener(this);

		if (timer == null) {
			// Counts down 2000 ms with empty ticks; onFinish does the work and then calls start()
			// to run again, giving a loop every two seconds until cancel().
			timer = new CountDownTimer(2000, 1000) {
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

					// The dots follow vf_lunbo, not vf_hot, and are refreshed only here on each
					// two-second pass; e.g. if vf_lunbo shows child 1 of 3, tips[1] gets the
					// focused drawable and tips[0] and tips[2] the unfocused one.
					int i = vf_lunbo.getDisplayedChild();

					tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
					if (tips != null) {
						for (int j = 0; j < tips.length; j++) {
							if (j != i) {
								tips[j].setBackgroundResource(R.drawable.page_indicator_unfocused);
							}
						}
					}
					start();
				}
			}.start();
		}

		if (timer1 == null) {
			// Same restart loop on a 3000 ms period, flipping the image flipper with fade
			// animations; it does not touch the dots.
			timer1 = new CountDownTimer(3000, 1000) {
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
					start();
				}
			}.start();
		}
		// 初始化适配器
		list = new ArrayList<Map<String, Object>>();
		// One map instance is added ten times, so the adapter sees ten entries that all share the
		// same empty map.
		Map<String, Object> post = new HashMap<String, Object>();
		for (int i = 0; i < 10; i++) {
			list.add(post);
		}
		adapter = new CommunityAdapter(context, list);
		gv_Photo.setAdapter(adapter);
	}

	@Override
	public void onDestroyView() {
		// The timers restart themselves; they stop with the view and the next view makes new ones.
		timer.cancel();
		timer = null;
		timer1.cancel();
		timer1 = null;
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is ignored: every cell opens the same detail screen with no extras.
		Intent intent = new Intent(context, CommunityDetailActivity.class);
		startActivity(intent);
	}
}
