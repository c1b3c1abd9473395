/*
 * Base for most screens. onCreate stores the activity as context, reads the saved account and
 * password once and opens the cache. Every setContentView call then looks up the shared title bar
 * views in the new layout. Subclasses must call setContentView before setTitleText or before using
 * mTextViewDone, because those views are only found once a layout is set.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.entity.ACache;
import com.valvibex.belovedcarpersional.utiles.UserUtils;

/**
 * 基础Activity：保存的登录信息、缓存，以及布局中包含的标题栏（tilte_bar：返回、标题、完成）
 */
public class MyBaseActivity extends Activity {

	protected Context context;
	/**
	 * Read once in onCreate, so a login or logout after this screen opened is not reflected here.
	 */
	protected String account, password;
	protected ACache mCache;
	// 标题栏右侧按钮，默认隐藏，由需要的界面显示
	protected TextView mTextViewDone;
	private TextView mTextViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		account = UserUtils.getAccount(this);
		password = UserUtils.getPsw(this);
		mCache = ACache.get(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The title bar lookups need the layout in place, so they run after the super call.
		initTitleBar();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initTitleBar();
	}

	private void initTitleBar() {
		mTextViewTitle = (TextView) findViewById(R.id.tv_title);
		mTextViewDone = (TextView) findViewById(R.id.tv_done);
		View back = findViewById(R.id.ib_Back);
		// Layouts without a back button are allowed: the lookup returns null and no listener is
		// set.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 设置标题
	 */
	public void setTitleText(String title) {
		// Null when the layout has no tv_title or when the title is set before setContentView; the
		// call then does nothing.
		if (mTextViewTitle != null) {
			mTextViewTitle.setText(title);
		}
	}
}
