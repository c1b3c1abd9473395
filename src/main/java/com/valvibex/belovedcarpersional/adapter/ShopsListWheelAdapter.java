/*
 * Feeds a list widget with one row per car-wash shop, taking the shop list as a plain Object that
 * the constructor and refreshData cast to a list of CarWashShopListInfo. getCount, getItem and
 * getView all read that one list field, so the widget shows new rows only after refreshData
 * replaces the field and calls notifyDataSetChanged. Each row view is inflated once and then
 * recycled, with its child views cached in a ViewHolder kept in the view's tag.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.entity.CarWashShopList.CarWashShopListInfo;

import java.util.List;

public class ShopsListWheelAdapter extends BaseShopsListAdapter {

	/**
	 * Replaced only by refreshData; may be null, which getCount turns into zero rows.
	 */
	private List<CarWashShopListInfo> data;

	/**
	 * data must be a List<CarWashShopListInfo> or null. The cast is unchecked, so a wrong element
	 * type only fails when a row reads it.
	 */
	public ShopsListWheelAdapter(Context context, Object data) {
		super(context, data);
		this.data = (List<CarWashShopListInfo>) data;
	}
	@Override
	public void refreshData(Object data) {

		this.data=(List<CarWashShopListInfo>) data;
		// The widget asks for getCount and getView again only after this notification, so setting
		// the field alone leaves the old rows on screen.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so no row is requested in that state.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws on a null list or an index outside the list.
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A null convertView means there is no row to reuse: inflate one and look up its children
		// once. Otherwise the holder saved in the tag replaces every findViewById call.
		if (null == convertView) {
			// 得到 布局服务
			convertView = inflater.inflate(R.layout.shops_item_view, parent,
					false);

			// 初始化 holder
			viewholder = new ViewHolder();

			viewholder.shopsname = (TextView) convertView
					.findViewById(R.id.TextView_shopsname);
			viewholder.shopscomment = (TextView) convertView
					.findViewById(R.id.TextView_shopscomment);
			viewholder.shopsaddress = (TextView) convertView
					.findViewById(R.id.TextView_shopsaddress);
			viewholder.comments = (TextView) convertView
					.findViewById(R.id.shops_item_view_comments);
			viewholder.distance = (TextView) convertView.findViewById(R.id.shops_item_view_distance);
			viewholder.sales = (TextView) convertView.findViewById(R.id.shops_item_view_sales);
			viewholder.shopsimage = (ImageView) convertView
					.findViewById(R.id.ImageView_shopsimage);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// 设置 内容

		viewholder.shopsname.setText(data.get(position)
				.getShopName());
		viewholder.shopsaddress.setText(data.get(position)
				.getShopAddress());

		if(data.get(position)
				.getDistance()!=null)
		{
			String distance=data.get(position).getDistance();
	
			
			// Distance is a numeric string. A value of 1 or more shows as written plus "km" ("2.5"
			// gives "2.5km"). Anything below shows "<1km" ("0.3"). A string Float.valueOf cannot
			// parse throws NumberFormatException.
			if (Float.valueOf(distance)>=1) {
				
				viewholder.distance.setText(new StringBuilder().append(data.get(position).getDistance()).append("km").toString());
			}
			else
			{
				viewholder.distance.setText("<1km");
			}
		
		}
		else
		{
			// Clearing is needed because a recycled row still holds the text of the shop it last
			// showed.
			viewholder.distance.setText("");
		}
		viewholder.sales.setText(data.get(position).getSales());
		// Only the exact string "0.0" counts as no rating. "98.5" shows as "98.5%" followed by the
		// fixed suffix, while "0" would still be shown.
		if (data.get(position).getShopComment() != null
				&& !data.get(position).getShopComment().equals("0.0")) {
			viewholder.comments
					.setText(String.valueOf(data.get(position)
							.getShopComment())
							+ "%\u597d\u8bc4");
		} else {
			viewholder.comments.setText("");
		}

		// inflater, imageLoader and options are inherited from BaseShopsListAdapter. The loader
		// puts the shop's image URL into the recycled ImageView.
		imageLoader.displayImage(data.get(position).getShopImage(),
				viewholder.shopsimage, options);

		return convertView;
	}

	/**
	 * Caches the row's child views so they are looked up only when a row is first inflated.
	 */
	class ViewHolder {

		TextView shopsname;

		TextView shopsaddress;
		TextView comments;
		TextView shopscomment;
		TextView distance;
		TextView sales;
		ImageView shopsimage;
	}

}
