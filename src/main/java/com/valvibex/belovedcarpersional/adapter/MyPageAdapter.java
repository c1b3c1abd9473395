/*
 * Pages a fixed array of ImageViews in a ViewPager: the page at each index is that ImageView,
 * added to the container when requested and removed when dropped.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页图片适配器
 */
public class MyPageAdapter extends PagerAdapter {

	private ImageView[] views;

	public MyPageAdapter(ImageView[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
