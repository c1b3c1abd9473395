/*
 * Presents shop entries held as CarWashShopListInfo objects in recycled list rows that show name,
 * address, distance, sales, rating and image. The constructor passes the data to the base class
 * and keeps a typed reference of its own. Every method below uses that reference, and refreshData
 * replaces it and triggers a redraw. Row child views are cached in a holder set as each view's
 * tag.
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
 * @ClassName ShopsListMaintainAdapter
 * @Description 维修适配器
 */
public class ShopsListMaintainAdapter extends BaseShopsListAdapter
{
	/**
	 * Read by getCount, getItem and getView. Because the cast is unchecked, a list of the wrong
	 * element type only fails when a row is bound.
	 */
	private List<CarWashShopList.CarWashShopListInfo> data;

	public ShopsListMaintainAdapter(Context c, Object data)
	{
		super(c, data);
		this.data = (List<CarWashShopList.CarWashShopListInfo>) data;
	}

	@Override
	public void refreshData(Object data)
	{
		this.data = (List<CarWashShopList.CarWashShopListInfo>) data;
		// Only this class's own reference is replaced before listeners are notified.
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount()
	{

		// A null list yields zero rows, so an adapter built before data arrives shows an empty
		// list.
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
			// The parent is given so layout params are taken from it, and false stops the row
			// being added to it here.
			convertView = inflater.inflate(R.layout.shops_item_view,
					parent, false);
			viewholder = new ViewHolder();
			viewholder.shopsname = (TextView) convertView
					.findViewById(R.id.TextView_shopsname);
			viewholder.shopscomment = (TextView) convertView
					.findViewById(R.id.TextView_shopscomment);
			viewholder.shopsaddress = (TextView) convertView
					.findViewById(R.id.TextView_shopsaddress);
			viewholder.comments = (TextView) convertView
					.findViewById(R.id.shops_item_view_comments);
			viewholder.distance = (TextView) convertView
					.findViewById(R.id.shops_item_view_distance);
			viewholder.sales = (TextView) convertView
					.findViewById(R.id.shops_item_view_sales);
			viewholder.shopsimage = (ImageView) convertView
					.findViewById(R.id.ImageView_shopsimage);
			convertView.setTag(viewholder);
		} 
		else
		{
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.shopsname.setText(data.get(position).getShopName());
		viewholder.shopsaddress.setText(data.get(position).getShopAddress());
		// Worked cases: a distance of "1" shows "1km", "0.99" shows "<1km", and a null distance
		// clears the field so a recycled row shows no stale text.
		if(data.get(position).getDistance()!=null){
			String distance=data.get(position).getDistance();
			// Text that does not parse as a float throws NumberFormatException.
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
		// The rating is hidden when it is null or exactly "0.0"; "88.0" becomes "88.0%好评".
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
