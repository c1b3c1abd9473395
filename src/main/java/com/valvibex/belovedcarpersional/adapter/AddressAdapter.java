/*
 * Feeds a list view with address rows taken from a list of maps, each holding an "address" string.
 * getView splits that string at its last space: the text before it goes to tv_Add and the text
 * after it to tv_AddDetail. Row views are recycled through a ViewHolder kept in the view tag, and
 * refreshData swaps the list and redraws.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.R;

import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private Context mContext;
	
	public AddressAdapter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.data = data;
	}
	
	public int getCount() {
		// The list passed in must not be null, since its size is read directly.
		return data.size();
	}
	
	//这里改变数据
	public void refreshData(List<Map<String, Object>> data)
	{
		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the index itself rather than the row map, so callers get an Integer.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_Add = (TextView) convertView.findViewById(R.id.tv_Add);
			viewHolder.tv_AddDetail = (TextView) convertView.findViewById(R.id.tv_AddDetail);
			// The highlight is set only while inflating a new view at position 0; the branch for
			// recycled views leaves the background as it is.
			if (position == 0) {
				convertView.setBackgroundColor(Color.parseColor("#FFFACD"));
			}
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Example: for "A B C" lastIndexOf(" ") is 3, so tv_Add shows "A B" and tv_AddDetail shows
		// "C". The string must contain a space, since with none lastIndexOf gives -1 and
		// substring(0, -1) throws; a missing "address" key throws on toString.
		String strAdd = data.get(position).get("address").toString();
		viewHolder.tv_Add.setText(strAdd.substring(0,strAdd.lastIndexOf(" ")));
		Log.d("lastIndexOf", strAdd.lastIndexOf(" ") + "");
		viewHolder.tv_AddDetail.setText(strAdd.substring(strAdd.lastIndexOf(" ") + 1,strAdd.length()));
		Log.d("lastIndexOf", strAdd.length() + "");
		
		return convertView;
	}
	
	
	static class ViewHolder {
		public TextView tv_Add;
		public TextView tv_AddDetail;
	}

}
