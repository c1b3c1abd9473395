/*
 * Tests SwipeMenuListView's swipe menu, item clicks and pull-to-refresh inside a bare activity
 * holding three rows. setUp logs every item and menu click into clicks in order and counts
 * refreshes. drag plays a gesture as one down, ten evenly spaced moves and one up, then runs the
 * main looper so posted work finishes before the asserts. Rows are found by skipping the header
 * views.
 */
package com.valvibex.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.valvibex.belovedcarpersional.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {
	private SwipeMenuListView list;
	private final List<String> clicks = new ArrayList<String>();
	private int refreshes;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This is 90 dp in pixels for this display: 90 px at density 1.0 and 180 px at 2.0. Every
		// menu item gets this width.
		final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
				activity.getResources().getDisplayMetrics());
		list = new SwipeMenuListView(activity);
		// set up as MyCarInfoActivity does
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				clicks.add("menu " + position + " " + index);
			}
		});
		list.setOnRefreshListener(new SwipeMenuListView.IOnRefreshListener() {
			@Override
			public void OnRefresh() {
				refreshes++;
				list.onRefreshComplete();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicks.add("item " + position);
			}
		});
		list.removeFootView();
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// A null title gives an icon-only item, so index 2 is the ic_delete item.
				String[] titles = { "设为默认", "修改", null };
				for (String title : titles) {
					SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
					item.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
					item.setWidth(width);
					if (title != null) {
						item.setTitle(title);
						item.setTitleSize(18);
						item.setTitleColor(Color.WHITE);
					} else {
						item.setIcon(R.drawable.ic_delete);
					}
					menu.addMenuItem(item);
				}
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "A", "B", "C" }));
		activity.setContentView(list);
		// Runs the pending layout, so the rows exist and have positions when a test starts.
		ShadowLooper.idleMainLooper();
	}

	private void drag(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			// Move i is i tenths of the way: from x 355 to 5 on a 360-px row, each step moves 35
			// px left.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void swipingARowLeftShowsItsMenuAndReportsTheClickedItemWithRowPositionAndIndex() {
		// After the headers, this is the second row, "B", at adapter position 1.
		ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() + 1);
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		drag(row.getWidth() - 5, y, 5, y);
		// The menu is fully open: with a 360-px row and three 90-px items, its left edge is at 360
		// − 270 = 90.
		assertEquals(row.getWidth() - menu.getWidth(), menu.getLeft());
		assertTrue(clicks.isEmpty());

		menu.getChildAt(2).performClick();
		assertEquals("[menu 1 2]", clicks.toString());
		// Clicking a menu item closes the menu again and pushes it back to the row's right edge.
		assertEquals(row.getWidth(), menu.getLeft());

		list.performItemClick(row, list.getHeaderViewsCount() + 1, 0);
		assertEquals("[menu 1 2, item 1]", clicks.toString());
	}

	@Test
	public void pullingDownFromTheTopRefreshes() {
		View first = list.getChildAt(list.getHeaderViewsCount());
		// A 595-px drag down that starts just inside the first row.
		drag(50, first.getTop() + 5, 50, first.getTop() + 600);
		assertEquals(1, refreshes);
		assertTrue(clicks.isEmpty());
	}
}
