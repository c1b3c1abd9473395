/*
 * Shows a guide carousel once, before the home screen, and skips straight to HomeActivity when a
 * saved preference says the guide was already shown. onCreate starts a worker thread that fills
 * lists with three drawable image URIs and posts message 1 to Myhandler. On the main thread,
 * Myhandler then builds the pages and dots and schedules ScrollTask every two seconds. ScrollTask
 * posts 100 to advance a page, or 101 on the last page to open HomeActivity. Separately, a
 * 100-second CountDownTimer opens HomeActivity regardless.
 */
package com.valvibex.belovedcarpersional;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.valvibex.belovedcarpersional.adapter.MyPageAdapter;
import com.valvibex.belovedcarpersional.animation.CubeTransformer;
import com.valvibex.belovedcarpersional.widget.WaitDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class ImageActivity extends Activity implements ViewPager.OnPageChangeListener {

	/**
	 * 数据来源
	 */
	private List<Map<String, String>> lists;
	/**
	 * Created once in initView and shown by startMyThread, so initView must run first; it is
	 * dismissed when message 1 arrives.
	 */
	private WaitDialog wDialog;
	// ImageLoader
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * 展示轮播图片的ViewPager
	 */
	private ViewPager viewPager;
	/**
	 * ViewPager内部图片
	 */
	private ImageView[] mImageViews;
	/**
	 * 图片对应的小圆点
	 */
	private ImageView[] tips;
	/**
	 * 小圆点所在的ViewGroup
	 */
	private ViewGroup viewGroup;
	/**
	 * 当前滚动到的图片位置
	 */
	private int currentItem = 0;
	/**
	 * 切换图片的定时器
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * A Thread can be started only once, so stopMyThread and onDestroy clear this reference,
	 * letting startMyThread build a fresh thread on retry.
	 */
	private MyThread mThread;
	/**
	 * Built in initView on the main thread, so its messages are handled there; onDestroy clears it
	 * so parseJson's null check stops posting.
	 */
	private Myhandler mHandler;
	private CountDownTimer timer;
	private String account;
	private String psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);

		// 检查引导页是否已经显示
		SharedPreferences mySharedPreferences = getSharedPreferences("isfirst", Activity.MODE_PRIVATE);
		Log.d("ImageActivity", "-----" + mySharedPreferences.getString("first", "").toString());
		// Only a stored "2" counts as already shown; any other value, or none, lets the guide run.
		if (mySharedPreferences.getString("first", "").toString().equals("2")) {
			// 已显示过引导页，直接进入主界面
			Intent intent = new Intent(ImageActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
			// Returning here skips initView and the worker, so no timer or scheduler exists; the
			// null checks in onDestroy cover that case.
			return;
		}
		// Must come before startMyThread, because the worker passes account to callWebService.
		getAccountAndPsw();// 获取用户名密码
		initView();
		// initView must precede this call, since startMyThread shows wDialog and the worker posts
		// through mHandler, both created there.
		startMyThread();

		// 记录启动引导页过了
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Written as soon as the guide starts, so a guide left early is still not shown again;
		// commit writes synchronously before onCreate returns.
		editor.putString("first", "2");
		editor.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Shutdown stops further ScrollTask runs, and cancelling the timer keeps onFinish from
		// opening HomeActivity after this screen is gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		currentItem = -1;
		mHandler = null;
		mThread = null;
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Must follow the viewPager lookup, because the replacement scroller is built from its
		// context.
		initViewPagerScroll();
		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mHandler = new Myhandler(this, ImageActivity.this);

		if (wDialog == null) {
			wDialog = new WaitDialog(ImageActivity.this, R.style.WaitDialog, false);
		}
		if (lists == null) {
			lists = new ArrayList<Map<String, String>>();
		}

		// 引导页最多显示100秒，之后直接进入主界面
		timer = new CountDownTimer(100000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Fires 100 seconds after initView, with ticks every second doing nothing, unless
				// onDestroy cancels it first.
				Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
				startActivity(mainIntent);
				finish();
			}
		}.start();
	}

	/**
	 * 初始化图片轮播
	 */
	private void initImage() {
		// There is one dot and one page per entry in lists; the three entries from parseJson give
		// both arrays a length of 3.
		tips = new ImageView[lists.size()];
		mImageViews = new ImageView[lists.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			// The LinearLayout params passed to addView below replace these 10x10 params.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			// The first dot starts focused to match setCurrentItem(0) at the end.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			viewGroup.addView(imageView, layoutParams);
		}

		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageLoader.displayImage(lists.get(i).get("image"), imageView, options);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews[i] = imageView;
		}
		viewPager.setAdapter(new MyPageAdapter(mImageViews));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Records the page on every scroll callback, so message 100 advances from the page
		// actually shown.
		currentItem = viewPager.getCurrentItem();
		viewPager.setPageTransformer(true, new CubeTransformer());
	}

	/**
	 * Keeps the dots in step with the page: with three images, selecting position 2 gives 2 % 3 =
	 * 2, which focuses the third dot.
	 */
	@Override
	public void onPageSelected(int position) {
		// change the background image
		setImageBackground(position % mImageViews.length);
	}

	/**
	 * 根据当前选中的图片位置设置小圆点状态
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Visits every dot, so only the one at selectItems is focused.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * 准备请求参数，目前不访问服务器，始终返回null
	 * 
	 * @param strAccount
	 * @return null
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private String callWebService(String strAccount) throws IOException, XmlPullParserException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parameterName", "strAccount");
		map.put("parameterValue", strAccount);
		return null;
	}

	/**
	 * 填充本地轮播图片数据并通知界面更新，参数未使用
	 * 
	 * @param strJson
	 *            json数据
	 * @throws JSONException
	 * @throws IOException
	 */
	private void parseJson(String strJson) throws JSONException, IOException {
		// Runs on the worker thread, so it only adds data and leaves view work to the main thread
		// through message 1.
		Map<String, String> m = new HashMap<String, String>();
		m.put("image", "drawable://" + R.drawable.guid_fast);
		Map<String, String> m2 = new HashMap<String, String>();
		m2.put("image", "drawable://" + R.drawable.guid_beauty);
		Map<String, String> m3 = new HashMap<String, String>();
		m3.put("image", "drawable://" + R.drawable.guid_washcar);
		lists.add(m);
		lists.add(m2);
		lists.add(m3);
		Myhandler handler = mHandler;
		if (handler != null) {
			// handler发送消息，在handleMessage()中得到消息并更新UI
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取用户名密码
	 */
	private void getAccountAndPsw() {
		// If nothing is saved, both values default to empty strings.
		SharedPreferences sp = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		account = sp.getString("account", "");
		psw = sp.getString("psw", "");
	}

	/**
	 * 启动线程
	 */
	final void startMyThread() {
		// Called from onCreate and from the Retry button of the -2 dialog; the dialog stays up
		// until message 1 dismisses it.
		wDialog.show();
		if (mThread == null) {
			mThread = new MyThread();
		}
		mThread.start();
	}

	/**
	 * 释放线程引用
	 */
	private void stopMyThread() {
		if (mThread != null) {
			mThread = null;
		}
	}

	/**
	 * 通过反射替换ViewPager的Scroller以控制滑动速度
	 */
	private void initViewPagerScroll() {
		try {
			// Swaps ViewPager's private scroller for ViewPagerScroller; if the field is missing or
			// not settable, the exception is swallowed and the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		}
	}

	public class ViewPagerScroller extends Scroller {

		/**
		 * Both startScroll overrides pass this value instead of the requested duration, so each
		 * scroll they start lasts 1000 ms.
		 */
		private int mScrollDuration = 1000; // 滑动时长（毫秒）

		public ViewPagerScroller(Context context) {
			super(context);
		}

		public ViewPagerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mScrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mScrollDuration);
		}
	}

	/**
	 * 加载轮播数据的后台线程
	 */
	private class MyThread extends Thread {
		public MyThread() {

		}

		/**
		 * Maps failures to message codes: JSONException and XmlPullParserException send -2, and
		 * IOException sends -1.
		 */
		public void run() {

			try {
				parseJson(callWebService(account));
			} catch (JSONException e) {
				e.printStackTrace();
				if (mHandler != null) {
					// handler发送消息，在handleMessage()中得到消息并更新UI
					Message msg = mHandler.obtainMessage();
					msg.what = -2;
					mHandler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (mHandler != null) {
					// handler发送消息，在handleMessage()中得到消息并更新UI
					Message msg = mHandler.obtainMessage();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				if (mHandler != null) {
					// handler发送消息，在handleMessage()中得到消息并更新UI
					Message msg = mHandler.obtainMessage();
					msg.what = -2;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 处理更新UI
	 * 
	 */
	@SuppressLint("HandlerLeak")
	static class Myhandler extends Handler {
		/**
		 * Held weakly, so a queued message does not keep the activity alive; context is used to
		 * build the alert dialog.
		 */
		WeakReference<ImageActivity> wActivity;
		Context context;

		/**
		 * 构造
		 * 
		 * @param activity
		 *            对应后台线程执行的activity
		 * @param context
		 *            对应应用程序上下文内容
		 */
		public Myhandler(ImageActivity activity, Context context) {
			super();
			wActivity = new WeakReference<ImageActivity>(activity);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			final ImageActivity activity = wActivity.get();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			switch (msg.what) {
			case -3:
				// 进入登陆页面
				activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
				activity.finish();
				break;
			// Clears mThread first, so Retry's startMyThread creates a new thread instead of
			// restarting the finished one.
			case -2:
				activity.stopMyThread();
				builder.setMessage("数据解析失败，请重试。");
				builder.setTitle("提示");
				builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startMyThread();
					}
				});
				builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			case 0:
				// 进入主页面，首页
				activity.startActivity(new Intent(activity.getApplicationContext(), HomeActivity.class));
				activity.finish();
				break;

			// Sent by parseJson once lists is filled; currentItem is reset before initImage builds
			// the views.
			case 1:
				activity.wDialog.dismiss();
				activity.currentItem = 0;
				activity.initImage();// 首页界面初始化
				// The task starts after 1 s and repeats every 2 s; with three pages that gives
				// index 1 at 1 s, index 2 at 3 s, and HomeActivity via 101 at 5 s.
				if (activity.scheduledExecutorService == null) {
					activity.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				}
				// 当Activity显示出来后，每两秒钟切换一次图片显示
				activity.scheduledExecutorService.scheduleAtFixedRate(activity.new ScrollTask(), 1, 2, TimeUnit.SECONDS);
				break;
			case 100:
				// 跳转到下一个图片
				activity.viewPager.setCurrentItem(activity.currentItem + 1);
				break;
			case 101:
				// 进入主页面，首页
				activity.startActivity(new Intent(activity.getApplicationContext(), HomeActivity.class));
				activity.finish();
				break;
			}
		}
	}

	/**
	 * 图片切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		/**
		 * Runs on the scheduler thread and only posts messages; the page change and navigation
		 * happen in Myhandler on the main thread.
		 */
		public void run() {
			if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
				// 进入主页面，首页
				Message msg = mHandler.obtainMessage();
				msg.what = 101;
				mHandler.sendMessage(msg);
			} else {
				// 跳转到下一个图片
				Message msg = mHandler.obtainMessage();
				msg.what = 100;
				mHandler.sendMessage(msg);
			}
		}

	}
}
