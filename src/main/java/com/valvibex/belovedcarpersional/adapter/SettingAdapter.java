/*
 * Feeds a settings-style list with two row kinds chosen purely by position. Positions 0 and 3 use
 * a separate layout with nothing bound. Every other position shows an optional icon, a content
 * text and an optional explanation taken from its map. getViewTypeCount and getItemViewType tell
 * the list view each row's kind, so recycled views only return to rows of the same kind and the
 * tag cast in getView stays valid. refreshData replaces the list and asks for a redraw.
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

public class SettingAdapter extends BaseAdapter
{

	/**
	 * Type values must run from 0 to TYPE_COUNT minus 1, as the adapter contract requires of
	 * getItemViewType results.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_COUNT = 2;
	private LayoutInflater inflater;
	private Context mContext;
	private List<Map<String, Object>> data;

	public SettingAdapter(Context c, List<Map<String, Object>> data)
	{
		inflater = LayoutInflater.from(c);
		mContext = c;
		this.data = data;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	/**
	 * @title refreshData
	 * @description 数据更新
	 * @param data
	 */
	public void refreshData(List<Map<String, Object>> data)
	{
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	// 返回样式数量
	@Override
	public int getViewTypeCount()
	{
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position)
	{
		int type;
		// The data plays no part here: with six items, positions 0 and 3 get TYPE_2, and positions
		// 1, 2, 4 and 5 get TYPE_1.
		switch (position)
		{
		case 0:
			type = TYPE_2;
			break;
		case 3:
			type = TYPE_2;
			break;
		default:
			type = TYPE_1;
			break;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		ViewHolder1 viewHolder1 = null;
		int type = getItemViewType(position);
		if (convertView == null)
		{
			switch (type)
			{
			case TYPE_1:
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.setting_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_menuitem);
				viewHolder.tv_Content = (TextView) convertView.findViewById(R.id.tv_menuitem);
				viewHolder.tv_Explain = (TextView) convertView.findViewById(R.id.tv_explain);
				convertView.setTag(viewHolder);
				break;
			case TYPE_2:
				// A TYPE_2 row gets an empty holder only so that its tag is set; none of its child
				// views are looked up.
				viewHolder1 = new ViewHolder1();
				convertView = inflater.inflate(R.layout.list_view, null);
				convertView.setTag(viewHolder1);
				break;
			}
		}
		else
		{
			switch (type)
			{
			case TYPE_1:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				break;
			}
		}
		// Only TYPE_1 rows receive data; a TYPE_2 row is returned exactly as inflated.
		switch (type)
		{
		case TYPE_1:
			// The icon is made visible again first, because a recycled row may have hidden it for
			// an earlier item that had no image. The image value is parsed as an int resource id.
			viewHolder.image.setVisibility(View.VISIBLE);
			if(data.get(position).get("image") != null)
				viewHolder.image.setImageResource(Integer.parseInt(data.get(position).get("image").toString()));
			else
				viewHolder.image.setVisibility(View.GONE);
			// content must be non-null. explain follows the same show-then-hide pattern as the
			// icon.
			viewHolder.tv_Content.setText(data.get(position).get("content").toString());
			viewHolder.tv_Explain.setVisibility(View.VISIBLE);
			if(data.get(position).get("explain") != null)
				viewHolder.tv_Explain.setText(data.get(position).get("explain").toString());
			else
				viewHolder.tv_Explain.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	public class ViewHolder
	{
		public TextView tv_Content, tv_Explain;
		public ImageView image;
	}

	public class ViewHolder1
	{
	}
}
