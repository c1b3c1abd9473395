/*
 * Ordered list of the SwipeMenuItems added for one row, together with the Context the menu was
 * created with.
 */
package com.valvibex.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：SwipeMenuCreator 按顺序加入的按钮，点击时的 index 即加入的顺序
 */
public class SwipeMenu {
	private final Context context;
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	/**
	 * Package-private; MenuRow reads this list only when it builds a row, so items added later do
	 * not appear on a row already built.
	 */
	List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
