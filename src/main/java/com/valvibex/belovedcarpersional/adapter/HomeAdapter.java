/*
 * Binds menu items from maps with "text", "content" and "image" keys into nsgv_item views: a
 * title, a description and an icon from a resource id. Views are recycled through the ViewHolder
 * kept in the view tag, and refreshData swaps the list and redraws.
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

public class HomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private Context context;

	public HomeAdapter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}
	
	public int getCount() {
		return data.size();
	}
	
	//这里改变数据
	public void refreshData(List<Map<String, Object>> data)
	{
		this.data = data;
		notifyDataSetChanged();
	}
	
	public Object getItem(int position) {
		return data.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.nsgv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_Menu = (TextView) convertView.findViewById(R.id.tv_Menu);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_image = (ImageView) convertView.findViewById(R.id.tv_image);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String strMenu = data.get(position).get("text").toString();
		viewHolder.tv_Menu.setText(strMenu);
		// Unlike "text", which goes through toString, "content" is cast, so it must be a
		// CharSequence such as a String or a ClassCastException is thrown.
		viewHolder.tv_content.setText((CharSequence) data.get(position).get("content"));
		// "image" must be a drawable resource id stored as an Integer or numeric string; other
		// values make parseInt throw.
		viewHolder.tv_image.setImageResource(Integer.parseInt(data.get(position).get("image").toString()));
		
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_Menu;
		public ImageView tv_image;
		public TextView tv_content;
	}

}
