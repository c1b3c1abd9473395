/*
 * Shows a filter screen with three tab labels over a ViewFlipper that holds one page per tab.
 * initView wires the back button and the three labels to onClick. Tapping a label gives it the
 * click_theme background, resets the other two to bg_theme, and flips to that label's page using
 * the in_alpha and out_alpha animations.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * 智能租车
 *
 */
public class ScreenActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_Back;
	private TextView tv_price, tv_carType, tv_brand;
	/**
	 * Must hold at least three children, since the tabs select indexes 0, 1 and 2; until a tab is
	 * tapped it shows its first child.
	 */
	private ViewFlipper vf_page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);
		initView();
	}

	private void initView() {
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		
		tv_carType = (TextView) findViewById(R.id.tv_carType);
		tv_carType.setOnClickListener(this);
		
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_brand.setOnClickListener(this);
		
		vf_page = (ViewFlipper) findViewById(R.id.vf_page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_Back:
			finish();
			break;
		// Each tab case repeats the same three steps with its own colour and index: price selects
		// page 0, car type page 1, brand page 2.
		case R.id.tv_price:
			tv_price.setBackgroundColor(getResources().getColor(R.color.click_theme));
			tv_carType.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			tv_brand.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			
			//设置动画效果
			vf_page.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_alpha));
			// Animations are reloaded on every tap and must be set before setDisplayedChild for
			// the switch to use them.
			vf_page.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_alpha));
			vf_page.setDisplayedChild(0);
			break;
		case R.id.tv_carType:
			tv_price.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			tv_carType.setBackgroundColor(getResources().getColor(R.color.click_theme));
			tv_brand.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			//设置动画效果
			vf_page.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_alpha));
			vf_page.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_alpha));
			vf_page.setDisplayedChild(1);
			break;
		case R.id.tv_brand:
			tv_price.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			tv_carType.setBackgroundColor(getResources().getColor(R.color.bg_theme));
			tv_brand.setBackgroundColor(getResources().getColor(R.color.click_theme));
			//设置动画效果
			vf_page.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_alpha));
			vf_page.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_alpha));
			vf_page.setDisplayedChild(2);
			break;
		default:
			break;
		}
	}
}
