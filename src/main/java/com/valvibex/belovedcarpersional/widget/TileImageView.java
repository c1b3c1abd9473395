/*
 * An ImageView that shrinks slightly while pressed and returns to full size on release or cancel,
 * then leaves click handling to ImageView.
 */
package com.valvibex.belovedcarpersional.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可点击的磁贴图片，按下时缩小
 */
public class TileImageView extends ImageView {

	public TileImageView(Context context) {
		super(context);
	}

	public TileImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the attribute-set constructor makes the view clickable.
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setScaleX(0.95f);
			setScaleY(0.95f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setScaleX(1f);
			setScaleY(1f);
			break;
		}
		// Every event is passed on, so normal click handling still runs.
		return super.onTouchEvent(event);
	}
}
