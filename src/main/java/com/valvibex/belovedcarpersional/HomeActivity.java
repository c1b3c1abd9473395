/*
 * Hosts the main screen as a FragmentTabHost with four tabs built from three parallel arrays. It
 * then checks the launching intent for a flag that jumps to the last tab. The same check runs for
 * intents delivered to an instance that already exists, so the tab switch happens whether the
 * activity is new or reused.
 */
package com.valvibex.belovedcarpersional;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.widget.Fragment_Community;
import com.valvibex.belovedcarpersional.widget.Fragment_Home;
import com.valvibex.belovedcarpersional.widget.Fragment_My;
import com.valvibex.belovedcarpersional.widget.Fragment_Shop;

/**
 * 主界面，底部四个标签页：首页、买车、社区、我的。
 * Started with the boolean extra "flage" true after the login state changed, it shows the My tab
 * with the new state, also when it is already running (single task, onNewIntent).
 */
public class HomeActivity extends FragmentActivity {

	/**
	 * Set in initView and null before it, so showMy and getTabHost must not run earlier. The three
	 * arrays below are read together by index, so they must keep the same length and order. Index
	 * 3 is the tab that showMy selects.
	 */
	private FragmentTabHost mTabHost;
	/**标签页对应的Fragment*/
	private Class<?>[] fragmentArray = { Fragment_Home.class, Fragment_Shop.class,
			Fragment_Community.class, Fragment_My.class };
	/**标签页图标*/
	private int[] imageArray = { R.drawable.tab_home_btn, R.drawable.tab_shop_btn,
			R.drawable.tab_chat_btn, R.drawable.tab_my_btn };
	/**标签页文字*/
	private String[] textArray = { "首页", "买车", "社区", "我的" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
		// Runs after initView because showMy uses mTabHost.
		showMy(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this one instead of the
		// launch intent.
		setIntent(intent);
		showMy(intent);
	}

	/**
	 * 初始化底部标签
	 */
	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Each tab's fragment is placed in the realtabcontent container and managed by the support
		// fragment manager.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < fragmentArray.length; i++) {
			View view = inflater.inflate(R.layout.tab_item_view, null);
			((ImageView) view.findViewById(R.id.imageview)).setImageResource(imageArray[i]);
			((TextView) view.findViewById(R.id.textview)).setText(textArray[i]);
			// Each tab's tag is its label text. FragmentTabHost also uses that tag for the
			// fragment it adds, which is how showMy finds the fourth fragment through
			// textArray[3].
			mTabHost.addTab(mTabHost.newTabSpec(textArray[i]).setIndicator(view), fragmentArray[i], null);
		}
	}

	/**
	 * 登录状态改变后显示"我的"页，并刷新已显示的头部
	 */
	private void showMy(Intent intent) {
		// A missing extra reads as false, so an ordinary launch leaves the current tab unchanged.
		if (intent.getBooleanExtra("flage", false)) {
			mTabHost.setCurrentTab(3);
			Fragment_My fragment_My = (Fragment_My) getSupportFragmentManager().findFragmentByTag(textArray[3]);
			// Right after the tab switch the fragment may not exist yet or may have no view. In
			// that case initData is not called from here.
			if (fragment_My != null && fragment_My.getView() != null) {
				fragment_My.initData();
			}
		}
	}

	public FragmentTabHost getTabHost() {
		return mTabHost;
	}
}
