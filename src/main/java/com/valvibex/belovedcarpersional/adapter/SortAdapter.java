/*
 * Lists SortModel entries that must arrive already ordered by sortLetters, so all rows sharing a
 * first letter sit together. Each row shows name, price and an image, and the letter header
 * appears only on the first row of its group. getView finds that first row by taking the row's
 * section (its first letter as a char code) and asking getPositionForSection for the first index
 * with that section. updateListView swaps in a new list and redraws.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.entity.SortModel;

import java.util.List;
import java.util.Map;

/**
 * 按字母分组的车型列表，每组第一行显示字母
 */
public class SortAdapter extends BaseAdapter {

	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list, List<Map<String, Object>> carList) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		SortModel model = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.sortlistview_item, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.ivCar = (ImageView) view.findViewById(R.id.iv_car);
			viewHolder.tvName = (TextView) view.findViewById(R.id.tv_carName);
			viewHolder.tvPrice = (TextView) view.findViewById(R.id.tv_carPrice);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 该组第一行显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(model.getSortLetters());
		} else {
			// Needed because a recycled row may have shown its letter; GONE also removes the space
			// the letter took.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(model.getName());
		viewHolder.tvPrice.setText(model.getPrice());
		// 图片为资源id或网络地址
		if (model.getImage().matches("\\d+")) {
			viewHolder.ivCar.setImageResource(Integer.parseInt(model.getImage()));
		} else {
			ImageLoader.getInstance().displayImage(model.getImage(), viewHolder.ivCar);
		}
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		ImageView ivCar;
		TextView tvName;
		TextView tvPrice;
	}

	/**
	 * 根据position获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first char of sortLetters unchanged, e.g. 66 for B or 35 for #; sortLetters
		// must be non-empty.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的char ascii值获取其第一次出现该首字母的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the first match wins; each row's first character is
		// upper-cased before the comparison.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
