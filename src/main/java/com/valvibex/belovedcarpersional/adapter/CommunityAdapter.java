/*
 * Gives a ListView one row per map in data, each inflated from community_list_item and reused as
 * the ListView recycles rows; getItem returns the raw map.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvibex.belovedcarpersional.R;

import java.util.List;
import java.util.Map;

/**
 * 社区动态列表，每条动态一行
 */
public class CommunityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data;

	public CommunityAdapter(Context c, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(c);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.community_list_item, parent, false);
		}
		return convertView;
	}
}
