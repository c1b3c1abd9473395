/*
 * Turns ViewPager pages about a vertical axis so a swipe looks like rotating a cube.
 */
package com.valvibex.belovedcarpersional.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 立方体翻转的页面切换效果
 */
public class CubeTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			view.setRotationY(0);
			return;
		}
		// 以相邻的边为轴转动，左页绕右边、右页绕左边
		view.setPivotX(position < 0 ? view.getWidth() : 0);
		view.setPivotY(view.getHeight() * 0.5f);
		// Example: position -0.5 gives -45 degrees and ±1 gives ±90, where the page is edge-on.
		view.setRotationY(90f * position);
	}
}
