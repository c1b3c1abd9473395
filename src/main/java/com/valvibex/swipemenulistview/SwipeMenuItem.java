/*
 * Settings holder for one menu button. MenuRow reads these package-private fields directly when it
 * builds the row.
 */
package com.valvibex.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮：背景、宽度(px)、标题及其字号(sp)、颜色、图标
 */
public class SwipeMenuItem {
	final Context context;
	Drawable background;
	/**
	 * The default width of 0 makes the button take no space and adds nothing to the menu width.
	 */
	int width;
	String title;
	/**
	 * A value of 0 or less keeps the TextView's default text size.
	 */
	int titleSize;
	int titleColor;
	/**
	 * Drawable resource id; 0 means no icon is added.
	 */
	int icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
