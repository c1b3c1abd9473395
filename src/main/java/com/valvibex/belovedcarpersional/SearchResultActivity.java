/*
 * Shows shop search results and leaves the logic to SearchShopPresenter, acting as its
 * SearchShopView. onCreate builds the presenter, hands it the launching intent, then starts it
 * with the current search text. The presenter calls back into this activity to set up views, show
 * or hide the wait dialog, refresh the list, report failures and open other screens. Clicks on the
 * text field, the search button and list items are forwarded to the presenter.
 */
package com.valvibex.belovedcarpersional;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.adapter.BaseShopsListAdapter;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.presenter.SearchShopPresenter;
import com.valvibex.belovedcarpersional.view.SearchShopView;
import com.valvibex.belovedcarpersional.widget.ClearEditText;
import com.valvibex.belovedcarpersional.widget.WaitDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class SearchResultActivity extends MyBaseActivity implements View.OnClickListener, SearchShopView {

	private ClearEditText mClearEditText;
	private TextView btn_search;
	private PullToRefreshListView search_listview;
	private BaseShopsListAdapter adapter;
	private WaitDialog wdialog;

	private SearchShopPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		presenter = new SearchShopPresenter(context, this);
		presenter.initData(getIntent());
		// mClearEditText is assigned only in initView, so initView must already have run by this
		// point or this line throws a NullPointerException.
		presenter.onCreate(mClearEditText.getText().toString());
	}

	@Override
	public void initView(String search, BaseShopsListAdapter adapter) {
		this.adapter = adapter;
		mClearEditText = (ClearEditText) findViewById(R.id.SearchResult_edit);
		mClearEditText.setText(search);
		setTitleText("搜索结果");
		mClearEditText.setOnClickListener(this);
		btn_search = (TextView) findViewById(R.id.SearchResult_search);
		btn_search.setOnClickListener(this);
		search_listview = (PullToRefreshListView) findViewById(R.id.SearchResult_listview);
		wdialog = new WaitDialog(this, R.style.WaitDialog, false);
		search_listview.setAdapter(this.adapter);
		search_listview.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void onClick(View v) {
		// Both clickable views share this handler, and the presenter tells them apart by the view.
		// It receives trimmed text, so a field holding only spaces arrives as an empty string.
		presenter.onClick(v, mClearEditText.getText().toString().trim());
	}

	@Override
	public void showLoading() {
		wdialog.show();
	}

	@Override
	public void showView() {
		wdialog.dismiss();
	}

	@Override
	public void showLoadFail(String reason) {
		wdialog.dismiss();
		Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void refreshListView(List<CarWashShopList.CarWashShopListInfo> list) {
		adapter.refreshData(list);
	}

	@Override
	public void startNewActivity(Intent intent) {
		startActivity(intent);
		// Finishing after the launch removes the results screen from the back stack.
		finish();
	}

	@Override
	public void startClearAnim(Animation animation) {
		mClearEditText.startAnimation(animation);
		Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void clickEditText() {
		mClearEditText.setFocusable(true);
		mClearEditText.setFocusableInTouchMode(true);
		mClearEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			presenter.onItemClick(position);
		}
	};
}
