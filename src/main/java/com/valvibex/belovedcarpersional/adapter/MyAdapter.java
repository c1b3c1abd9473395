/*
 * Feeds the "My" screen list from a list of maps and draws three kinds of rows: a header at
 * position 0 that shows the login state and the account avatar, blank spacer rows at positions 1,
 * 3, 9 and 15, and menu rows everywhere else showing an optional icon, a label and an optional
 * note. getItemViewType picks the kind by position, and getView uses that kind both to inflate and
 * tag a new row and to cast a recycled row's tag back to the matching holder. The header's
 * controls hand off to the owning fragment, which starts the login, settings and photo activities
 * so their results come back to it.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.HomeActivity;
import com.valvibex.belovedcarpersional.LoginActivity;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.SettingActivity;
import com.valvibex.belovedcarpersional.entity.Constant;
import com.valvibex.belovedcarpersional.widget.Fragment_My;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 我 界面(Fragment)
 * 
 * 所使用的到的Adapter 
 * 里面包含多个Item view，根据不同的状态加载不不同的布局
 *
 */
public class MyAdapter extends BaseAdapter {

	/**
	 * Rows are indexed by list position, and the keys each map needs depend on the row kind read
	 * in getView.
	 */
	private List<Map<String, Object>> data;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Fragment_My fragment_My;
	private Context mContext;

	public MyAdapter(final List<Map<String, Object>> data, final Fragment_My fragment_My) {
		super();
		// fragment_My must already be attached to an activity, because getActivity() is
		// dereferenced here; the application context kept in mContext is used for intents,
		// preferences and toasts.
		this.imageLoader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(fragment_My.getActivity());
		this.mContext=fragment_My.getActivity().getApplicationContext();
		this.data = data;
		this.fragment_My = fragment_My;
		// One placeholder drawable covers the loading, empty-URI and failed cases of the header
		// avatar, and caching in memory and on disk lets a recycled header show the loaded image
		// again.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.a3p) // 加载前图片
				.showImageForEmptyUri(R.drawable.a3p) // 空图片
				.showImageOnFail(R.drawable.a3p)// 加载失败图片
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Keeps the caller's list reference rather than a copy and asks the ListView to redraw.
	 */
	public void refreshData(final List<Map<String, Object>> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0, 1 and 2), because
		// ListView keeps one recycle pool per type and expects every type to fall in 0..count-1.
		return TYPE_COUNT;
	}

	/**
	 * 我们通过getItemViewType可以知道每一个item是什么类型
	 *
	 * @param position
	 * @return item类型取决于position
	 */
	@Override
	public int getItemViewType(int position) {
		// Example: position 0 gives TYPE_3 (header), position 9 gives TYPE_2 (spacer), and
		// position 4 falls to the default and stays TYPE_1 (menu row). Spacer positions are fixed
		// here, so the data list must hold entries at those indexes too.
		int type = TYPE_1;
		switch (position) {
		case 0:
			type = TYPE_3;
			break;
		case 1:
		case 3:
		case 9:
		case 15:
			type = TYPE_2;
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * position 代表的是行数. convertView 代表一个view
	 */
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		// The type is computed once and drives all three switches, so the holder that is created,
		// fetched and bound is always for the same kind.
		final int type = getItemViewType(position);
		// A recycled convertView comes only from the pool of this same type, which is why the tag
		// casts in the else branch match.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.menu_item, null);
				viewHolder.image = (ImageView)convertView.findViewById(R.id.iv_menuitem);
				viewHolder.tv_Content = (TextView)convertView.findViewById(R.id.tv_menuitem);
				viewHolder.tv_Explain = (TextView)convertView.findViewById(R.id.tv_explain);
				convertView.setTag(viewHolder);
				break;
			case TYPE_2:
				viewHolder1 = new ViewHolder1();
				convertView = inflater.inflate(R.layout.list_view, null);
				convertView.setTag(viewHolder1);
				break;
			case TYPE_3:
				viewHolder2 = new ViewHolder2();
				convertView = inflater.inflate(R.layout.fragment_my_head, null);
				convertView.setTag(viewHolder2);
				viewHolder2.iv_Picture = (ImageView)convertView.findViewById(R.id.iv_touxiang);
				viewHolder2.tv_setting = (ImageButton)convertView.findViewById(R.id.tv_setting);
				viewHolder2.tv_exit = (TextView)convertView.findViewById(R.id.tv_exit);
				viewHolder2.rl_login = (RelativeLayout)convertView
						.findViewById(R.id.rl_login);
				viewHolder2.rl_info = (RelativeLayout)convertView.findViewById(R.id.rl_info);
				viewHolder2.btn_login = (Button)convertView.findViewById(R.id.btn_login);
				viewHolder2.tv_Account = (TextView)convertView.findViewById(R.id.tv_account);
				// Listeners are attached only when the header is inflated; they read fields, not
				// the position, so a recycled header keeps working listeners.
				viewHolder2.iv_Picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imageMehod();
					}
				});
				viewHolder2.btn_login.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						// Started through the fragment, not the adapter's context, so the result
						// returns to the fragment under Constant.REQUEST_CODE.
						fragment_My.startActivityForResult(intent, Constant.REQUEST_CODE);
					}
				});
				viewHolder2.tv_setting.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,SettingActivity.class);
						fragment_My.startActivityForResult(intent, Constant.REQUEST_CODE);
					}
				});
				viewHolder2.tv_exit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logging out removes every key in the private "userInfo" preferences;
						// commit() writes synchronously before the toast and the jump to
						// HomeActivity with the "flage" extra set to true.
						SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.clear();
						editor.commit();
						Toast.makeText(mContext, "成功退出", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mContext, HomeActivity.class);
						intent.putExtra("flage", true);
						fragment_My.startActivity(intent);
					}
				});
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_3:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}
		// Binding runs on every call, for new and recycled rows alike, so each visible field is
		// reset for the row's current data.
		switch (type) {
		case TYPE_1:
			// The icon is optional: "image" holds a drawable resource id as a number or numeric
			// string, read back with Integer.parseInt, and a missing key hides the view so a
			// recycled row does not keep a previous icon.
			if (data.get(position).get("image") != null) {
				viewHolder.image.setVisibility(android.view.View.VISIBLE);
				viewHolder.image.setImageResource(Integer.parseInt(data
						.get(position).get("image").toString()));
			} else {
				viewHolder.image.setVisibility(android.view.View.GONE);
			}

			// "content" is required, since toString() on a missing value throws
			// NullPointerException.
			viewHolder.tv_Content.setText(data.get(position).get("content").toString());
			// "explain" is optional and is shown or hidden the same way as the icon.
			if (data.get(position).get("explain") != null) {
				viewHolder.tv_Explain.setVisibility(android.view.View.VISIBLE);
				viewHolder.tv_Explain.setText(data.get(position).get("explain").toString());
			} else {
				viewHolder.tv_Explain.setVisibility(android.view.View.GONE);
			}

			break;
		case TYPE_2:
			// Spacer rows carry no data to bind.
			break;
		case TYPE_3:
			// 判断是否登录
			if (data.get(position).get("account").toString().isEmpty()) {
				viewHolder2.rl_login.setVisibility(View.VISIBLE);
				viewHolder2.rl_info.setVisibility(View.GONE);
			} else {
				viewHolder2.rl_login.setVisibility(View.GONE);
				viewHolder2.rl_info.setVisibility(View.VISIBLE);
			}
			viewHolder2.tv_Account.setText(data.get(position).get("account").toString());
			// Here "image" is read as a URI string for the image loader, not as the resource id
			// used by menu rows; an empty URI shows the placeholder set in options.
			imageLoader.displayImage(data.get(position).get("image").toString(),
					viewHolder2.iv_Picture, options);

			break;
		}
		return convertView;
	}

	/**
	 * Avatar chooser. Choice 0 opens the gallery with request code REQUEST_GALLERY (0), and choice
	 * 1 opens the camera with request code 1. The order of items must match these indexes.
	 */
	public void imageMehod() {

		// The dialog is built on the fragment's activity because a dialog needs an activity
		// window, which the application context in mContext does not supply.
		new AlertDialog.Builder(fragment_My.getActivity())
				.setTitle("更改头像").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
							// Both requests go through the fragment, so its onActivityResult can
							// tell gallery from camera by the request codes 0 and 1.
							fragment_My.startActivityForResult(intentFromGallery,
									REQUEST_GALLERY);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							fragment_My.startActivityForResult(intentFromCapture, 1);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Public so the code that receives the activity result can compare against the gallery request
	 * code.
	 */
	public final static int REQUEST_GALLERY = 0;
	private static final String[] items = { "从相册里面选择", "拍照" };
	/**
	 * View type ids run consecutively from 0 because ListView uses them as indexes into its
	 * recycle pools.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private final int TYPE_COUNT = 3;

	/**
	 * Holds the three views of a menu row so findViewById runs once per inflated row.
	 */
	public class ViewHolder {
		public ImageView image;
		public TextView tv_Content;
		public TextView tv_Explain;
	}

	/**
	 * Empty holder that only serves as a spacer row's tag.
	 */
	public class ViewHolder1 {

	}

	/**
	 * Header views; the avatar, settings, exit, login, info and account views are filled when the
	 * header is inflated.
	 */
	public class ViewHolder2 {
		public ImageView iv_Picture;
		public ImageButton tv_setting;
		public TextView tv_balance_wallet;
		public TextView tv_balance_Red;
		public TextView tv_Integral;
		public RelativeLayout rl_login, rl_info;
		public TextView tv_Account;
		public Button btn_login;
		public TextView tv_exit;
	}
}
