/*
 * Lists popular car models, each row showing an image and a name read from a map, with row views
 * reused through a ViewHolder.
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

/**
 * 热门车型：图片和名称
 */
public class CarInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> data;

	public CarInfoAdapter(Context c, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(c);
		this.data = data;
	}

	/**
	 * 数据更新
	 */
	public void refreshData(List<Map<String, Object>> data) {
		// Swaps in the new list reference and redraws. The list is not copied, so later changes to
		// the passed list show up on the next redraw.
		this.data = data;
		notifyDataSetChanged();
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
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; a recycled view carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
			holder.tv_carName = (TextView) convertView.findViewById(R.id.tv_carName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The "image" value must be an Integer drawable resource id; any other type fails the
		// cast.
		holder.iv_car.setImageResource((Integer) data.get(position).get("image"));
		// The "name" value must be non-null, because toString is called on it.
		holder.tv_carName.setText(data.get(position).get("name").toString());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_car;
		TextView tv_carName;
	}
}
