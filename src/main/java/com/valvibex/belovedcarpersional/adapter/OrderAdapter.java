/*
 * Shows order rows, each with a title, a user name, a state icon and a comment button, styled by
 * whether the order is marked used. Used orders turn grey and show the button, which is disabled
 * once a comment exists; unused orders stay white and hide it. The last row swaps its normal
 * divider for a footer divider, and tapping the button opens CommentActivity from the adapter's
 * context.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.CommentActivity;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.entity.OrderList;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<OrderList.OrderItem> data;

	/**
	 * 订单适配器(ListView用)
	 * 
	 * @param context
	 * @param orderList
	 */
	public OrderAdapter(Context context, List<OrderList.OrderItem> orderList) {
		this.context = context;

		this.data = orderList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item_view, parent, false);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_item_order_name);
			holder.tv_ShopName = (TextView) convertView.findViewById(R.id.tv_item_order_shopName);
			holder.btn_Comment = (Button) convertView.findViewById(R.id.bt_item_order_comment);
			holder.iv_State = (ImageView) convertView.findViewById(R.id.iv_item_order);
			holder.rl_layout = (RelativeLayout) convertView.findViewById(R.id.rl_item_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call rather than only at inflation, so a recycled row's button captures the
		// row's current position for the toast.
		holder.btn_Comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "跳转写评论" + position, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, CommentActivity.class);
				context.startActivity(intent);
			}
		});
		// The shop-name view receives the order's user name.
		holder.tv_Name.setText(data.get(position).getWashCarTitle());
		holder.tv_ShopName.setText(data.get(position).getUserName());
		// 消费为灰色
		if (data.get(position).getIsUseD().equals("1")) {
			holder.rl_layout.setBackgroundColor(context.getResources().getColor(R.color.consume_background));
			holder.tv_Name.setTextColor(context.getResources().getColor(R.color.consume_text));
			holder.tv_ShopName.setTextColor(context.getResources().getColor(R.color.consume_text));
			holder.iv_State.setBackgroundResource(R.drawable.icon_used);
			holder.btn_Comment.setVisibility(View.VISIBLE);
			// Within used orders, an isComment value of "1" locks the button as already rated; any
			// other value enables it for rating.
			if (data.get(position).getIsComment().equals("1")) {
				holder.btn_Comment.setText("已评价");
				holder.btn_Comment.setEnabled(false);
			} else {
				holder.btn_Comment.setText("评价");
				holder.btn_Comment.setEnabled(true);
			}
		}
		// 未消费不可评论
		else {
			// Every attribute set in the used branch is reset here as well, so a recycled grey row
			// does not carry its styling into an unused order.
			holder.rl_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv_Name.setTextColor(context.getResources().getColor(R.color.text));
			holder.tv_ShopName.setTextColor(context.getResources().getColor(R.color.tv_second));
			holder.iv_State.setBackgroundResource(R.drawable.icon_unuse);
			holder.btn_Comment.setVisibility(View.GONE);
		}
		// Example: with 5 orders, position 4 gives 5 == 4 + 1, so that row shows divider_footer
		// and hides divider, while positions 0 to 3 do the reverse. The dividers are looked up on
		// each call because they are not in the holder.
		if (data.size() == position + 1) {
			convertView.findViewById(R.id.divider).setVisibility(View.GONE);
			convertView.findViewById(R.id.divider_footer).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.divider_footer).setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_Name;
		TextView tv_ShopName;
		Button btn_Comment;
		ImageView iv_State;
		RelativeLayout rl_layout;
	}

}
