/*
 * Feeds a ListView of plain strings in which at most one row, the one whose index equals
 * selectedPosition, is marked selected and drawn in orange while the rest use the normal text
 * color. Neither setter redraws, so callers trigger notifyDataSetChanged themselves after changing
 * data or selection.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.R;

/**
 * 排序菜单，选中的一行高亮
 */
public class ChildAdapter extends BaseAdapter {

	private Context mContext;
	private String[] childData = new String[0];
	/**
	 * -1 matches no row, so nothing is highlighted until setChildSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public ChildAdapter(Context context) {
		mContext = context;
	}

	public void setChildData(String[] childData) {
		this.childData = childData;
	}

	public void setChildSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return childData.length;
	}

	@Override
	public Object getItem(int position) {
		return childData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.child_item_layout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.child_textView);
		textView.setText(childData[position]);
		// Selected state and color are set on every call because a recycled row may still carry
		// the highlight of the position it showed before.
		textView.setSelected(position == selectedPosition);
		textView.setTextColor(mContext.getResources().getColor(position == selectedPosition ? R.color.orange : R.color.text));
		return convertView;
	}
}
