/*
 * Shared base for shop list adapters. It prepares an inflater, the shared image loader and the
 * display options; subclasses supply the data handling, the row views and the refreshData update.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 店铺列表适配器的基类
 */
public abstract class BaseShopsListAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	/**
	 * The data argument is not stored here, so subclasses must keep their own reference.
	 */
	public BaseShopsListAdapter(Context c, Object data) {
		inflater = LayoutInflater.from(c);
		// Uses the shared Universal Image Loader instance, which must be initialised before
		// subclasses display images with it.
		imageLoader = ImageLoader.getInstance();
		// Loaded images are kept in both the memory cache and the disk cache.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 更新数据
	 */
	public abstract void refreshData(Object data);

	@Override
	public long getItemId(int position) {
		return position;
	}
}
