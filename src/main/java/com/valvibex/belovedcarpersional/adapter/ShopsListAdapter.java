/*
 * Shows a list of shop entries. Each row holds a name, an address, a distance label, a sales text,
 * a positive-review percentage and an image loaded through the inherited imageLoader with the
 * inherited options. The constructor hands the list to the base class and also keeps its own typed
 * reference. getCount, getItem, getView and refreshData all read that reference. Row views are
 * inflated once and then recycled, with a holder kept in the tag.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;

import java.util.List;

/**
 * @ClassName ShopsListAdapter
 * @Description 洗车适配器 
 */
public class ShopsListAdapter extends BaseShopsListAdapter
{
	/**
	 * The cast only checks that the object is a List, so elements of another type fail later, in
	 * getView.
	 */
	private List<CarWashShopList.CarWashShopListInfo> data;

	public ShopsListAdapter(Context c, Object data)
	{
		super(c, data);
		this.data = (List<CarWashShopList.CarWashShopListInfo>) data;
	}

	@Override
	public void refreshData(Object data)
	{
		this.data = (List<CarWashShopList.CarWashShopListInfo>) data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so the list view shows nothing; getItem has no such
		// guard.
		return data!=null?data.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewholder = null;
		if (convertView == null)
		{
			// Passing the parent with false gives the row layout params from the parent without
			// attaching it.
			convertView = inflater.inflate(R.layout.shops_item_view,
					parent, false);
			viewholder = new ViewHolder();
			viewholder.shopsname = (TextView) convertView.findViewById(
					R.id.TextView_shopsname);
			viewholder.shopscomment = (TextView) convertView.findViewById(
					R.id.TextView_shopscomment);
			viewholder.shopsaddress = (TextView) convertView.findViewById(
					R.id.TextView_shopsaddress);
			viewholder.comments = (TextView) convertView.findViewById(
					R.id.shops_item_view_comments);
			viewholder.distance = (TextView) convertView.findViewById(
					R.id.shops_item_view_distance);
			viewholder.sales = (TextView) convertView.findViewById(
					R.id.shops_item_view_sales);
			viewholder.shopsimage = (ImageView) convertView.findViewById(
					R.id.ImageView_shopsimage);
			convertView.setTag(viewholder);
		} else
		{
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.shopsname.setText(data.get(position).getShopName());
		viewholder.shopsaddress.setText(data.get(position).getShopAddress());
		// Worked cases for the distance text: "2.5" shows as "2.5km", "0.4" shows as "<1km", and
		// null leaves the field empty. Recycled rows are always overwritten, so no stale text
		// remains.
		if(data.get(position).getDistance()!=null){
			String distance=data.get(position).getDistance();
			// A distance string that is not a number makes Float.valueOf throw
			// NumberFormatException.
			if(Float.valueOf(distance)>=1){
				viewholder.distance.setText(""+
					data.get(position).getDistance()+"km");	
			}else{
				viewholder.distance.setText("<1km");
			}
		}else{
			viewholder.distance.setText("");
		}
		viewholder.sales.setText(data.get(position).getSales());
		// Only the exact string "0.0" is treated as no rating. For example, "98.5" shows as
		// "98.5%好评", while "0" would still be displayed.
		if(data.get(position).getShopComment()!=null&&
				!data.get(position).getShopComment().equals("0.0")){
			viewholder.comments.setText(""+
					data.get(position).getShopComment()+"%好评");
		}else{
			viewholder.comments.setText("");
		}
		imageLoader.displayImage(data.get(position).getShopImage(), 
				viewholder.shopsimage, options);
		return convertView;
	}

	class ViewHolder
	{
		TextView shopsname;
		TextView shopscomment;
		TextView shopsaddress;
		TextView comments;
		TextView distance;
		TextView sales;
		ImageView shopsimage;
	} 
}
