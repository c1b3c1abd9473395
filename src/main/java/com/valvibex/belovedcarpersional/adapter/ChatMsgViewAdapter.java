/*
 * Shows chat messages in a ListView where each ChatMsgEntity carries the layout resource its own
 * row is inflated from. getItemViewType splits rows into the list_say_me_item layout and all
 * others, so the ListView only hands getView a recycled row built for the same kind. getView then
 * fills name, date and text through a ViewHolder kept as the row's tag. The list passed in is held
 * by reference, so callers change it and then call refresh.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.entity.ChatMsgEntity;
import com.valvibex.belovedcarpersional.R;

import java.util.List;

/**
 * 聊天消息列表，每条消息用它自己的行布局
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types match the split in getItemViewType: every layout other than list_say_me_item
		// falls into type 1, so a third row layout would share recycled rows with the other non-me
		// layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return coll.get(position).getLayoutID() == R.layout.list_say_me_item ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with the message's own layout is only correct on reuse because the view
			// type keeps recycled rows within one layout.
			convertView = mInflater.inflate(entity.getLayoutID(), parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.messagedetail_row_name);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.messagedetail_row_date);
			viewHolder.tvText = (TextView) convertView.findViewById(R.id.messagedetail_row_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvName.setText(entity.getName());
		viewHolder.tvDate.setText(entity.getDate());
		viewHolder.tvText.setText(entity.getText());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvDate;
		TextView tvText;
	}
}
