/*
 * Turns a list of string-keyed maps into rows that each show one car's image, brand, length, gear
 * type, seat count, address and distance. refreshData swaps the held list and tells attached views
 * to redraw. getView inflates a row only when no recycled view is given, and caches its seven
 * child views in a holder kept as the view's tag.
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

public class RentalCarAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<Map<String,Object>> data;
	private Context context;
	
	public RentalCarAdapter(Context c,List<Map<String,Object>> data)
	{
		inflater = LayoutInflater.from(c);
		this.data = data;
		context = c;
	}
	
	@Override
	public int getCount()
	{
		// The row count is the size of the list currently held; a null list throws here.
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
		// The id equals the position, so a car's id changes if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// On first use the seven views are looked up once and stored in the holder. Later calls
		// with a recycled row read the holder back from its tag, which avoids repeated
		// findViewById calls while scrolling.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.rentalcar_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
			viewHolder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
			viewHolder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
			viewHolder.tv_gearType = (TextView) convertView.findViewById(R.id.tv_gearType);
			viewHolder.tv_peopleNum = (TextView) convertView.findViewById(R.id.tv_peopleNum);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image value is turned into text and parsed as an int resource id, which is set as
		// the background. A value whose text is not a whole number throws NumberFormatException.
		viewHolder.iv_car.setBackgroundResource(Integer.parseInt(data.get(position).get("image").toString()));
		// The other six keys must hold non-null values, since toString is called on each.
		viewHolder.tv_brand.setText(data.get(position).get("brand").toString());
		viewHolder.tv_length.setText(data.get(position).get("length").toString());
		viewHolder.tv_gearType.setText(data.get(position).get("gearType").toString());
		viewHolder.tv_peopleNum.setText(data.get(position).get("peopleNum").toString());
		viewHolder.tv_address.setText(data.get(position).get("address").toString());
		viewHolder.tv_distance.setText(data.get(position).get("distance").toString());

		
		return convertView;
	}
	class ViewHolder
	{	
		public ImageView iv_car;
		public TextView tv_brand,tv_length,tv_gearType,tv_peopleNum,tv_address,tv_distance;
	}
}
