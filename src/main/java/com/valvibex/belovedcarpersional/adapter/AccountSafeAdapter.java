/*
 * Feeds the account and security list from a list of maps using two view types. The first row gets
 * a plain spacer layout; every other row gets a title and an explanation, bound through a cached
 * ViewHolder. Keeping the types apart stops a recycled spacer from being reused for a text row, or
 * a text row for a spacer.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.R;

import java.util.List;
import java.util.Map;

/**
 * 账户与安全列表：第0行为空白行，其余行显示 title 和 explain
 */
public class AccountSafeAdapter extends BaseAdapter {

	/**
	 * Type values must lie between 0 and getViewTypeCount() - 1. TYPE_1 marks text rows and TYPE_2
	 * marks the first row.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private LayoutInflater inflater;
	private List<Map<String, Object>> data;

	public AccountSafeAdapter(Context c, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(c);
		this.data = data;
	}

	@Override
	public int getCount() {
		// Counts every map, including the first, whose contents are never shown.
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 gets TYPE_2.
		return position == 0 ? TYPE_2 : TYPE_1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_2) {
			if (convertView == null) {
				// Spacer rows need no binding, so a recycled spacer is returned as it is.
				convertView = inflater.inflate(R.layout.list_view, parent, false);
			}
			return convertView;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.accountsafe_item, parent, false);
			holder = new ViewHolder();
			holder.tv_Title = (TextView) convertView.findViewById(R.id.tv_item_title);
			holder.tv_Explain = (TextView) convertView.findViewById(R.id.tv_item_explain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every map after the first needs non-null "title" and "explain" values, because calling
		// toString on a missing one throws.
		holder.tv_Title.setText(data.get(position).get("title").toString());
		holder.tv_Explain.setText(data.get(position).get("explain").toString());
		return convertView;
	}

	class ViewHolder {
		TextView tv_Title, tv_Explain;
	}
}
