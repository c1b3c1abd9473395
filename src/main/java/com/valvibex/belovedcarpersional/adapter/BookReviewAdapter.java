/*
 * Adapter for booking rows: each map must carry OrderDate, TimeBet, CheckStationName and
 * CheckStationAddress, whose toString() values fill four TextViews in book_item_view. findViewById
 * runs only when a row view is first created; later binds reuse the ViewHolder kept in the view
 * tag. refreshData replaces the backing list and redraws.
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

public class BookReviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private Context context;

	public BookReviewAdapter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data.size();
	}

	// 这里改变数据
	public void refreshData(List<Map<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		// Returns the row map itself, unlike position-only ids from getItemId.
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			// Inflated without a parent, so the layout's root layout parameters are not applied.
			convertView = inflater.inflate(R.layout.book_item_view, null);
			viewHolder = new ViewHolder();

			viewHolder.tv_book_time = (TextView) convertView
					.findViewById(R.id.tv_book_time);
			viewHolder.tv_book_time1 = (TextView) convertView
					.findViewById(R.id.tv_book_time1);
			viewHolder.tv_book_organize = (TextView) convertView
					.findViewById(R.id.tv_book_organize);
			viewHolder.tv_book_address = (TextView) convertView
					.findViewById(R.id.tv_book_address);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A missing key yields null and toString throws a NullPointerException; values of any type
		// are shown through toString.
		viewHolder.tv_book_time.setText(data.get(position).get("OrderDate")
				.toString());
		viewHolder.tv_book_time1.setText(data.get(position).get("TimeBet")
				.toString());
		viewHolder.tv_book_organize.setText(data.get(position)
				.get("CheckStationName").toString());
		viewHolder.tv_book_address.setText(data.get(position)
				.get("CheckStationAddress").toString());

		return convertView;
	}

	class ViewHolder {

		public TextView tv_book_time;
		public TextView tv_book_time1;
		public TextView tv_book_organize;
		public TextView tv_book_address;

	}

}
