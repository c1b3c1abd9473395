/*
 * A GridView that measures to the full height of its content instead of a bounded, scrolling
 * height.
 */
package com.valvibex.belovedcarpersional.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，在ScrollView中显示全部行
 */
public class NoScroolGridView extends GridView {

	public NoScroolGridView(Context context) {
		super(context);
	}

	public NoScroolGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the grid take its whole content height. The size is
		// shifted right by two because a MeasureSpec keeps its mode in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
