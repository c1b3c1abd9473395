/*
 * Binds a list of string-keyed maps, one map per record, into list rows that each show five text
 * fields. getCount, getItem and getView all read the list currently held, and refreshData swaps in
 * a new list and tells attached views to redraw. Rows are recycled, with a holder stored as the
 * view's tag so the five view lookups run only when a row is first inflated.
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

public class PeccancyAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<Map<String,Object>> data;
	private Context context;
	
	public PeccancyAdapter(Context c,List<Map<String,Object>> data)
	{
		inflater = LayoutInflater.from(c);
		this.data = data;
		context = c;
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
	public void refreshData(List<Map<String,Object>> data)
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
		// The id is simply the position, so a record's id changes whenever its place in the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// text views are cached in a new holder set as the tag; a reused row yields its holder
		// from the tag instead.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.peccancy_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_Peccancy_type = (TextView) convertView.findViewById(R.id.tv_Rescue_type);
			viewHolder.tv_Peccancy_Place = (TextView) convertView.findViewById(R.id.tv_Rescue_Place);
			viewHolder.tv_Peccancy_Time = (TextView) convertView.findViewById(R.id.tv_Peccancy_Time);
			viewHolder.tv_Peccancy_DeductScore = (TextView) convertView.findViewById(R.id.tv_DeductScore);
			viewHolder.tv_Peccancy_DeductMoney = (TextView) convertView.findViewById(R.id.tv_DeductMoney);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each row map needs non-null values under type, place, time, deductScore and deductMoney,
		// because toString is called on each one; a missing key throws NullPointerException here.
		viewHolder.tv_Peccancy_type.setText(data.get(position).get("type").toString());
		viewHolder.tv_Peccancy_Place.setText(data.get(position).get("place").toString());
		viewHolder.tv_Peccancy_Time.setText(data.get(position).get("time").toString());
		viewHolder.tv_Peccancy_DeductScore.setText(data.get(position).get("deductScore").toString());
		viewHolder.tv_Peccancy_DeductMoney.setText(data.get(position).get("deductMoney").toString());

		
		return convertView;
	}
	class ViewHolder
	{	
		public TextView tv_Peccancy_type,tv_Peccancy_Place,tv_Peccancy_Time,tv_Peccancy_DeductScore,tv_Peccancy_DeductMoney;
	}
}
