/*
 * Two-row-type list: position 0 uses cashier_item_type_1 and shows the map's "money" value
 * followed by a currency suffix, and every later position uses cashier_item_type_2 with an image
 * resource id, a title and content. getItemViewType and getViewTypeCount let the list recycle a
 * view only into rows of the same type, so the tag cast in getView matches the inflated layout.
 * The holders are fields rather than locals and are reassigned for the current type on each
 * getView before use.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.R;

import java.util.List;
import java.util.Map;

public class CashierAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private Context context;
	/**
	 * Type values must run from 0 to TYPE_COUNT - 1, as the list's recycler expects.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_COUNT = 2;
	/**
	 * Reassigned at the start of each getView, so they only describe the row being bound.
	 */
	ViewHolder holder;
	ViewHolder1 holder1;

	public CashierAdapter(Context context, List<Map<String, Object>> data) {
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
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: position 0 gives TYPE_1; positions 1 and 5 both give TYPE_2, since case 1 and
		// default agree.
		int type = TYPE_1;
		switch (position) {
		case 0:
			type = TYPE_1;
			break;
		case 1:
			type = TYPE_2;
			break;
		default:
			type = TYPE_2;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, here 2.
		return TYPE_COUNT;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				holder = new ViewHolder();
				System.out.println("holder:" + holder);
				convertView = inflater.inflate(R.layout.cashier_item_type_1,
						null);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				convertView.setTag(holder);

				break;
			case TYPE_2:
				holder1 = new ViewHolder1();
				convertView = inflater.inflate(R.layout.cashier_item_type_2,
						null);
				holder1.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder1.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder1.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder1);

				break;
			}
		} else {
			// The cast matches because a recycled view is only reused for a row of the type it was
			// created for.
			switch (type) {
			case TYPE_1:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:
			System.out.println("holder:" + holder);
			System.out.println("holder.tv_money:" + holder.tv_money);
			holder.tv_money.setText(data.get(position).get("money").toString()
					+ "元");

			break;
		case TYPE_2:
			// "image" must hold a drawable resource id as an Integer or numeric text; anything
			// else makes parseInt throw NumberFormatException.
			holder1.iv_logo.setImageResource(Integer.parseInt(data.get(position)
					.get("image").toString()));
			holder1.tv_title.setText(data.get(position).get("title").toString());
			holder1.tv_content.setText(data.get(position).get("content")
					.toString());
			break;
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tv_money;
	}

	class ViewHolder1 {
		public ImageView iv_logo;
		public TextView tv_title;
		public TextView tv_content;
	}

}
