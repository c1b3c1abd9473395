/*
 * Backs an expandable list of bills: each group is a BillInfos.BillInfo with shop name, state,
 * date and total, and its children are that bill's service items. Group and child counts come from
 * each BillInfo's getServiceInfos(), while the child rows' contents are read from the children map
 * keyed by the group's shop id, so the two must stay aligned. Child rows show item name, count,
 * price and an image loaded through the shared ImageLoader; only the last child of a group shows
 * the date and total, and the divider is hidden for the last group.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.entity.BillInfos;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class BillAdapter extends BaseExpandableListAdapter {

	private List<BillInfos.BillInfo> list_Gruops;
	/**
	 * Keyed by shop id; each list is indexed with the same child positions as that group's
	 * getServiceInfos().
	 */
	private Map<String, List<BillInfos.BillInfo.ItemInfo>> children;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public BillAdapter(Context context,List<BillInfos.BillInfo> list_Gruops,
			Map<String, List<BillInfos.BillInfo.ItemInfo>> children) {
		this.list_Gruops = list_Gruops;
		this.children = children;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// RoundedBitmapDisplayer takes the corner radius in pixels, here 1.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(1)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
	}

	/**
	 * Ignores its argument and only redraws, so changes must be made to the lists handed to the
	 * constructor.
	 */
	public void refreshData(List<Map<String, Object>> data) {
		notifyDataSetChanged();
	}

	@Override
	// 返回父列表个数
	public int getGroupCount() {
		return list_Gruops.size();
	}

	@Override
	// 返回子列表个数
	public int getChildrenCount(int groupPosition) {
		// The children map's list for this shop must be at least this long, because getChildView
		// indexes it with the same positions.
		return list_Gruops.get(groupPosition).getServiceInfos().size();
	}

	@Override
	// 获取当前父列表项
	public Object getGroup(int groupPosition) {
		return list_Gruops.get(groupPosition);
	}

	@Override
	// 获取当前父列表项中的子列表项
	public Object getChild(int groupPosition, int childPosition) {
		return list_Gruops.get(groupPosition).getServiceInfos()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder gholder;
		if (convertView == null) {
			gholder = new GroupHolder();
			convertView = View.inflate(context, R.layout.item_bill, null);
			gholder.mTextViewShopName = (TextView) convertView
					.findViewById(R.id.tv_item_bill_shopName);
			gholder.mTextViewState = (TextView) convertView
					.findViewById(R.id.tv_item_bill_state);
			convertView.setTag(gholder);
		} else {
			gholder = (GroupHolder) convertView.getTag();
		}
		gholder.mTextViewShopName.setText(list_Gruops.get(groupPosition)
				.getShopName());

		// State "0" marks a failed trade and any other value a successful one; a null state throws
		// on equals.
		if (list_Gruops.get(groupPosition).getState().equals("0")) {
			gholder.mTextViewState.setText("交易失败");
			gholder.mTextViewState.setTextColor(Color.RED);
		} else {
			gholder.mTextViewState.setText("交易成功");
		}

		return convertView;
	}

	// 返回组件
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CHildHolder holder;
		if (convertView == null) {
			holder = new CHildHolder();
			convertView = View.inflate(context, R.layout.item_bill_detail, null);
			holder.mTextViewCount = (TextView) convertView
					.findViewById(R.id.tv_item_billDetail_count);
			holder.mTextViewName = (TextView) convertView
					.findViewById(R.id.tv_item_billDetail_name);
			holder.mTextViewPrice = (TextView) convertView
					.findViewById(R.id.tv_item_billDetail_price);
			holder.mTextViewDate = (TextView) convertView
					.findViewById(R.id.tv_item_bill_time);
			holder.mTextViewTotalPrice = (TextView) convertView
					.findViewById(R.id.tv_item_bill_price);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.iv_item_billDetail);
			convertView.setTag(holder);
		} else {
			holder = (CHildHolder) convertView.getTag();
		}

		// Two groups with the same shop id read the same child list.
		List<BillInfos.BillInfo.ItemInfo> infos = children.get(list_Gruops.get(groupPosition)
				.getShopId());
	
		holder.mTextViewName.setText(infos.get(childPosition).getServiceName());
		holder.mTextViewCount.setText("x"
				+ infos.get(childPosition).getServiceCount());

		holder.mTextViewPrice.setText("¥"
				+ infos.get(childPosition).getServicePrice());
		imageLoader.displayImage(infos.get(childPosition).getServiceImg(),
				holder.mImageView, options);

		// Example: with 3 service items, only childPosition 2 shows the date and total row.
		if (childPosition == list_Gruops.get(groupPosition).getServiceInfos()
				.size() - 1) {
			holder.mTextViewDate.setText("交易日期："
					+ list_Gruops.get(groupPosition).getDate());
			holder.mTextViewTotalPrice.setText("合计：¥"
					+ list_Gruops.get(groupPosition).getPrice());
			// Visibility is set on every bind in both branches, so a recycled view never keeps the
			// previous row's state.
			convertView.findViewById(R.id.ll_hide).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.ll_hide).setVisibility(View.GONE);
		}

		// Every child of the last group hides its divider, not only the last child.
		if (groupPosition == list_Gruops.size() - 1) {
			convertView.findViewById(R.id.divider).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	// 设置子列表是否可选中
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ViewHolder {
		public ImageView iv_Picture;
		public TextView tv_week;
		public TextView tv_time;
		public TextView tv_payName;
		public TextView tv_money;
	}

	// 声明子列表Item类需要的所有组件
	static class CHildHolder {
		private TextView mTextViewName;// 商品名称
		private TextView mTextViewPrice;// 商品价格
		private TextView mTextViewCount;// 商品数量
		private ImageView mImageView;// 商品图片
		private TextView mTextViewDate;// 交易日期
		private TextView mTextViewTotalPrice;//合计
	}

	// 声明父列表Item类需要的所有组件
	static class GroupHolder {
		private TextView mTextViewShopName;// 商铺名称
		private TextView mTextViewState;// 交易状态
	}

}
