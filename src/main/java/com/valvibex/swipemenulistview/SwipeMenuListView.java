/*
 * Extends ListView with three features that share one touch pipeline: per-row swipe menus,
 * pull-down refresh through a header view, and load-more through a footer view. setAdapter wraps
 * the caller's adapter in MenuAdapter, which puts each row view inside a MenuRow that keeps the
 * menu buttons just past the right edge. On each touch, beginTouch records the start point and
 * row, and decide classifies the gesture as horizontal or vertical once it passes the touch slop.
 * onTouchEvent then slides the row, drags the refresh header, or lets ListView scroll. At most one
 * row stays open, tracked in openedRow.
 */
package com.valvibex.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.valvibex.belovedcarpersional.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 侧滑菜单列表：行向左滑动露出 SwipeMenuCreator 建的菜单，顶部下拉刷新，底部加载更多
 */
public class SwipeMenuListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Gesture class for the current touch: not decided yet, horizontal swipe of a row, or vertical
	 * movement.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_X = 1;
	private static final int TOUCH_Y = 2;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private IOnRefreshListener onRefreshListener;
	private IOnLoadMoreListener onLoadMoreListener;

	// 下拉刷新头部
	private View headView;
	private ImageView arrowView;
	private ProgressBar headProgress;
	private TextView tipsView;
	private TextView lastUpdatedView;
	/**
	 * Measured once in initView. The header is hidden by a top padding of minus this height.
	 */
	private int headHeight;
	/**
	 * True from a release that starts a refresh until onRefreshComplete. It blocks new pulls and
	 * load-more.
	 */
	private boolean refreshing;
	/**
	 * True while a downward drag is moving the header during the current touch.
	 */
	private boolean pulling;
	/**
	 * Y position where the pull began, so the header offset counts from there rather than from the
	 * touch-down.
	 */
	private float pullStartY;

	// 加载更多底部
	private View footView;
	private TextView footText;
	/**
	 * Set once removeFootView has run; load-more never fires after that.
	 */
	private boolean footRemoved;
	/**
	 * True while an OnLoadMore request is outstanding. Only onLoadMoreComplete clears it.
	 */
	private boolean loadingMore;
	private boolean noMore;

	// 侧滑
	private int touchSlop;
	private float downX;
	private float downY;
	private int touchState;
	/**
	 * Row under the current touch-down, or null when the touch is not on a MenuRow, such as the
	 * header, the footer or empty space.
	 */
	private MenuRow touchRow;
	/**
	 * The one row left open after a swipe. It is closed when another spot is touched or when its
	 * view is rebound.
	 */
	private MenuRow openedRow;
	/**
	 * Offset of touchRow at touch-down, so dragging a row that is already open continues from
	 * where it is.
	 */
	private int startOffset;

	public SwipeMenuListView(Context context) {
		super(context);
		initView(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.head, this, false);
		arrowView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgress = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured before it is attached so its height is known. It is then hidden
		// by negative padding of that height; a 60px header, for example, gets a top padding of
		// -60.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(unspecified, unspecified);
		headHeight = headView.getMeasuredHeight();
		setHeadPadding(-headHeight);
		// Added as not selectable, so taps on the header fire no item click.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.loadmore, this, false);
		footText = (TextView) footView.findViewById(R.id.load_more_tv);
		// Tapping the footer also triggers load-more, besides reaching the end of the list.
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);
		// The list listens to its own scrolling. Another setOnScrollListener call would replace
		// this one and stop automatic load-more.
		setOnScrollListener(this);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter is wrapped, so the row views the caller's adapter returns always end up
		// inside a MenuRow.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * 点击位置不计下拉头部，与数据下标一致
	 */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, a tap on the first data row arrives as position 1 and is reported
				// as 0. The id is passed through unchanged.
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		refreshing = false;
		setHeadPadding(-headHeight);
		arrowView.setVisibility(View.VISIBLE);
		headProgress.setVisibility(View.GONE);
		tipsView.setText("下拉刷新");
		lastUpdatedView.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		// Also clears loadingMore and noMore, so load-more works again after a refresh.
		onLoadMoreComplete(false);
	}

	/**
	 * 加载更多结束；noMoreData 为 true 时表示没有更多数据
	 */
	public void onLoadMoreComplete(boolean noMoreData) {
		loadingMore = false;
		noMore = noMoreData;
		footText.setText(noMoreData ? "没有更多数据了" : "加载更多");
	}

	public void removeFootView() {
		// The flag stops a second call from trying to remove the footer again.
		if (!footRemoved) {
			removeFooterView(footView);
			footRemoved = true;
		}
	}

	private void loadMore() {
		// Any of these blocks a request: no listener, footer removed, a request already running,
		// nothing more to load, or a refresh in progress. So at most one OnLoadMore is outstanding
		// until onLoadMoreComplete.
		if (onLoadMoreListener == null || footRemoved || loadingMore || noMore || refreshing) {
			return;
		}
		loadingMore = true;
		footText.setText("正在加载...");
		onLoadMoreListener.OnLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last position visible. getCount includes the header
		// and footer, so the last position is the footer; for example, 10 data rows give a count
		// of 12 and a last position of 11.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void setHeadPadding(int top) {
		// Only the top padding changes; negative values hide part or all of the header.
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(), headView.getPaddingBottom());
	}

	private void beginTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		touchState = TOUCH_NONE;
		// Maps the touch point to a visible child. The header and footer are not MenuRows, so
		// touchRow is null there.
		int position = pointToPosition((int) downX, (int) downY);
		View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		touchRow = child instanceof MenuRow ? (MenuRow) child : null;
		// Touching anywhere else closes the open row at once, without animation. Touching the open
		// row keeps it open so it can be dragged back.
		if (openedRow != null && openedRow != touchRow) {
			openedRow.setOffset(0);
			openedRow = null;
		}
		startOffset = touchRow == null ? 0 : touchRow.offset;
	}

	private int decide(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Horizontal wins only on a row that has a menu, once the move passes the slop and is more
		// sideways than vertical. Otherwise any vertical move past the slop counts as vertical.
		// With a slop of 16, for example, dx 20 and dy 5 is horizontal, dx 10 and dy 20 is
		// vertical, and dx 10 and dy 10 stays undecided.
		if (touchRow != null && touchRow.menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			touchState = TOUCH_X;
		} else if (Math.abs(dy) > touchSlop) {
			touchState = TOUCH_Y;
		}
		// May still be TOUCH_NONE, and callers check for that.
		return touchState;
	}

	/** 让 ListView 自身放弃这次按下（不再当作点击或滚动） */
	private void cancelSuper(MotionEvent ev) {
		// A copy of the event with ACTION_CANCEL makes ListView drop its pressed state and any
		// pending click or scroll. The copy is recycled because it was obtained from the pool.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting lets a horizontal swipe start over a child that would otherwise handle the
		// touch. Returning true sends the rest of the gesture to onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			beginTouch(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE
				&& decide(ev) == TOUCH_X) {
			cancelSuper(ev);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			beginTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// The decision can also be made here, when no child took the down event and the later
			// events skip onInterceptTouchEvent.
			if (touchState == TOUCH_NONE && decide(ev) == TOUCH_X) {
				cancelSuper(ev);
			}
			if (touchState == TOUCH_X) {
				// Moving left gives a negative dx and so a larger offset. For example, a
				// startOffset of 0 and a 50px move left sets the offset to 50, which setOffset
				// clamps to the menu width.
				touchRow.setOffset(startOffset - (int) (ev.getX() - downX));
				return true;
			}
			// A vertical move either becomes a pull of the header or falls through to normal
			// ListView scrolling.
			if (touchState == TOUCH_Y && pull(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The state is reset before handling, so the next touch always starts undecided.
			int state = touchState;
			touchState = TOUCH_NONE;
			if (state == TOUCH_X) {
				// 滑过菜单一半即展开，否则收回
				touchRow.setOffset(touchRow.offset > touchRow.menuWidth / 2 ? touchRow.menuWidth : 0);
				// The row is remembered only if it stayed open.
				openedRow = touchRow.offset > 0 ? touchRow : null;
				// The event is not passed to ListView, so the end of a swipe never counts as a
				// click.
				return true;
			}
			if (pulling) {
				pulling = false;
				// Releasing with the header fully shown starts a refresh; otherwise the header is
				// hidden again.
				if (headView.getPaddingTop() >= 0) {
					refreshing = true;
					setHeadPadding(0);
					arrowView.setVisibility(View.GONE);
					headProgress.setVisibility(View.VISIBLE);
					tipsView.setText("正在刷新...");
					// The listener is non-null here because pull refuses to start without one.
					onRefreshListener.OnRefresh();
				} else {
					setHeadPadding(-headHeight);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 列表在顶部时向下拖动，拉出刷新头部 */
	private boolean pull(MotionEvent ev) {
		if (!pulling) {
			// "At top" means position 0, the header, is visible and its top is not scrolled off.
			boolean atTop = getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
			// Only a downward drag past the touch-down point starts a pull, and never during a
			// refresh.
			if (onRefreshListener == null || refreshing || !atTop || ev.getY() <= downY) {
				return false;
			}
			pulling = true;
			pullStartY = ev.getY();
			// Starting the pull cancels ListView's own handling, so the list does not scroll at
			// the same time.
			cancelSuper(ev);
		}
		// Half the finger travel is applied, starting from hidden. For a 60px header, a drag of 80
		// gives 40 - 60 = -20, and a drag of 120 gives 0, fully shown with the release text.
		// Dragging back above the start is clamped at -headHeight.
		int top = Math.max((int) (ev.getY() - pullStartY) / 2 - headHeight, -headHeight);
		setHeadPadding(top);
		tipsView.setText(top >= 0 ? "松开刷新" : "下拉刷新");
		return true;
	}

	/**
	 * 一行：内容在左，菜单在其右侧屏幕外，offset 为左移的距离
	 */
	private class MenuRow extends ViewGroup {
		/**
		 * The caller's row view, which MenuAdapter passes back as convertView when this row is
		 * reused.
		 */
		final View content;
		final SwipeMenu menu;
		final LinearLayout menuView;
		int menuWidth;
		int offset;
		/**
		 * Adapter position set on every bind and given to the menu click listener. It counts data
		 * rows only, since the wrapped adapter sees positions without the header.
		 */
		int position;

		MenuRow(View content, final SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			this.menu = menu;
			// AbsListView layout params are needed for a view returned from a list adapter.
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			menuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				// Captured so the click listener reports the item's index in the order it was
				// added.
				final int index = i;
				SwipeMenuItem item = items.get(i);
				LinearLayout button = new LinearLayout(getContext());
				button.setOrientation(LinearLayout.VERTICAL);
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.background);
				if (item.icon != 0) {
					ImageView icon = new ImageView(getContext());
					icon.setImageResource(item.icon);
					button.addView(icon);
				}
				if (item.title != null) {
					TextView title = new TextView(getContext());
					title.setText(item.title);
					title.setGravity(Gravity.CENTER);
					if (item.titleSize > 0) {
						title.setTextSize(item.titleSize);
					}
					title.setTextColor(item.titleColor);
					button.addView(title);
				}
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A button tap closes the row, and clears openedRow if it was this row,
						// before reporting.
						setOffset(0);
						if (openedRow == MenuRow.this) {
							openedRow = null;
						}
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				// The menu width is the sum of the item widths; for example, items of 180 and 200
				// give 380, the furthest the row can slide.
				menuWidth += item.width;
			}
			addView(content);
			addView(menuView);
		}

		void setOffset(int value) {
			// Clamps to 0..menuWidth; with menuWidth 380, for example, 500 becomes 380 and -20
			// becomes 0.
			offset = Math.max(0, Math.min(menuWidth, value));
			// Children are laid out again directly rather than through requestLayout, so a drag
			// moves them at once. Before the first layout there is nothing to move, and onLayout
			// applies the offset later.
			if (getWidth() > 0) {
				onLayout(false, getLeft(), getTop(), getRight(), getBottom());
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			// A fixed height in the content's layout params is used exactly. WRAP_CONTENT or
			// MATCH_PARENT, both negative, measure unbounded, so such rows end up as tall as their
			// content.
			int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height >= 0
					? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The menu is exactly menuWidth wide and as tall as the content, so the buttons fill
			// the row height.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
			setMeasuredDimension(width, content.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = r - l;
			int h = b - t;
			// Both children shift left by offset, and the menu starts just past the right edge.
			// For example, with a width of 1080 and an offset of 380, the content spans -380..700
			// and the menu spans 700..1080.
			content.layout(-offset, 0, w - offset, h);
			menuView.layout(w - offset, 0, w - offset + menuWidth, h);
		}
	}

	/**
	 * 把每一行包进 MenuRow，其余交给原 Adapter
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused MenuRow offers its inner content as convertView. If the wrapped adapter
			// returns a different view, a new MenuRow with a newly created menu is built, so the
			// creator runs once per new row rather than once per bind.
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null || row.content != content) {
				SwipeMenu menu = new SwipeMenu(getContext());
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new MenuRow(content, menu);
			}
			// A reused row now shows other data, so it is closed and dropped as the open row.
			// Scrolling an open row out of view therefore closes it.
			if (openedRow == row) {
				openedRow = null;
			}
			row.position = position;
			row.setOffset(0);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		/**
		 * This and the methods below go straight to the wrapped adapter, so counts, ids and view
		 * types are unchanged.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}

	public interface OnMenuItemClickListener {
		/**
		 * position is the row's adapter position; index is the item's order in the SwipeMenu.
		 */
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface IOnRefreshListener {
		void OnRefresh();
	}

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}
}
