/*
 * Builds the "my" tab as one ListView whose backing list holds a header map, spacer maps and
 * menu-entry maps, all handed to MyAdapter. initData reads the stored account and password, resets
 * the header, and when logged in asks NetWorkModel for the head photo. That reply arrives in
 * onSuccess and is written into the shared header map before the adapter is refreshed. A picked or
 * photographed image comes back through onActivityResult, is turned into a URI string, shown at
 * once and then uploaded. Item clicks map list positions to activities, and a screen opens only
 * after a login check.
 */
package com.valvibex.belovedcarpersional.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.AddressManageActivity;
import com.valvibex.belovedcarpersional.BillActivity;
import com.valvibex.belovedcarpersional.BookReviewActivity;
import com.valvibex.belovedcarpersional.ChatOnlineActivity;
import com.valvibex.belovedcarpersional.MyCarInfoActivity;
import com.valvibex.belovedcarpersional.MyCouponActivity;
import com.valvibex.belovedcarpersional.MyGasCardActivity;
import com.valvibex.belovedcarpersional.MyInsuranceActivity;
import com.valvibex.belovedcarpersional.OrderActivity;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.WalletActivity;
import com.valvibex.belovedcarpersional.adapter.MyAdapter;
import com.valvibex.belovedcarpersional.entity.ACache;
import com.valvibex.belovedcarpersional.entity.Constant;
import com.valvibex.belovedcarpersional.utiles.NetWorkModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 底部第四页：我的
 * Row 0 is the header, rows 1, 3 and 9 are spacers (MyAdapter fixes those positions), the other
 * rows open the user's screens.
 */
public class Fragment_My extends Fragment implements AdapterView.OnItemClickListener,
		NetWorkModel.onNetWorkModel {

	private ListView lv_my;
	private MyAdapter adapter;
	/**
	 * The same list object is given to the adapter and passed again on every refreshData call, so
	 * the header map can be changed in place and then redrawn.
	 */
	private List<Map<String, Object>> list;
	/**头部数据：账号和头像地址*/
	private Map<String, Object> head;
	private NetWorkModel netWorkModel;
	private Context context;
	/**
	 * Set in initData and reused by saveHead for the upload, so both reflect the login state at
	 * the last initData call.
	 */
	private String account;
	private String psw;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, null);
		// initView must run first, because initData writes into head and refreshes the adapter,
		// and both are created in initView.
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		context = getActivity();
		lv_my = (ListView) view.findViewById(R.id.lv_my);
		lv_my.setOnItemClickListener(this);
		// Each addMenu call or empty map appends one row, so the order of adds sets the positions
		// that onItemClick switches on; adding or moving a row means renumbering those cases.
		list = new ArrayList<Map<String, Object>>();
		head = new HashMap<String, Object>();
		list.add(head);
		list.add(new HashMap<String, Object>());
		addMenu(R.drawable.profile_entry_dd, "我的订单");
		list.add(new HashMap<String, Object>());
		addMenu(R.drawable.icon_wallet, "我的钱包");
		addMenu(R.drawable.profile_entry_kc, "优惠券");
		addMenu(R.drawable.ico_jiayou_56, "加油卡");
		addMenu(R.drawable.profile_entry_zd, "账单");
		addMenu(R.drawable.profile_entry_bx, "我的保险");
		list.add(new HashMap<String, Object>());
		addMenu(R.drawable.profile_entry_yy, "我的预约");
		addMenu(R.drawable.profile_entry_cl, "我的车辆");
		addMenu(R.drawable.profile_entry_dz, "地址管理");
		addMenu(R.drawable.online, "在线客服");
		adapter = new MyAdapter(list, this);
		lv_my.setAdapter(adapter);
		// Replies come back to onSuccess or onFailure on this fragment, and the type constant
		// given to each request tells them apart.
		netWorkModel = new NetWorkModel(context);
		netWorkModel.setOnNetWorkModel(this);
	}

	/**
	 * A menu row stores a drawable resource id under "image" and its label under "content". The
	 * header row uses "image" for a photo address string instead.
	 */
	private void addMenu(int image, String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("image", image);
		map.put("content", content);
		list.add(map);
	}

	/**
	 * 读取登录状态，刷新头部并加载头像
	 */
	public void initData() {
		account = UserUtils.getAccount(context);
		psw = UserUtils.getPsw(context);
		// Clearing the image first means a logged-out user, or a fetch that fails, sees no earlier
		// photo in the header.
		head.put("account", account);
		head.put("image", "");
		adapter.refreshData(list);
		if (UserUtils.isLogin(context)) {
			// The request sends the account, the password and the literal "2". A successful reply
			// reaches onSuccess with TYPE_HeadPhoto.
			netWorkModel.getInfo(netWorkModel.new GetJsonInfoThread("GetHeadPhoto", "加载头像失败",
					"GetHeadPhoto", NetWorkModel.TYPE_HeadPhoto, "GetHeadPhoto"), account, psw, "2");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Class<?> cls;
		// Only the positions listed here open a screen. The header and spacer positions reach
		// default and return before the login check, so tapping them never shows the login dialog.
		switch (position) {
			case 2:
				cls = OrderActivity.class;
				break;
			case 4:
				cls = WalletActivity.class;
				break;
			case 5:
				cls = MyCouponActivity.class;
				break;
			case 6:
				cls = MyGasCardActivity.class;
				break;
			case 7:
				cls = BillActivity.class;
				break;
			case 8:
				cls = MyInsuranceActivity.class;
				break;
			case 10:
				cls = BookReviewActivity.class;
				break;
			case 11:
				cls = MyCarInfoActivity.class;
				break;
			case 12:
				cls = AddressManageActivity.class;
				break;
			case 13:
				cls = ChatOnlineActivity.class;
				break;
			default:
				// 头部和间隔行
				return;
		}
		// Login is checked only after a target screen has been chosen. When logged out, the dialog
		// is shown and no activity starts.
		if (!UserUtils.isLogin(context)) {
			UserUtils.showLoginDialog(context);
			return;
		}
		startActivity(new Intent(context, cls));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case MyAdapter.REQUEST_GALLERY:
				// 相册
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
					// The gallery URI string goes straight to saveHead without being copied into
					// app storage, unlike the camera case.
					saveHead(data.getData().toString());
				}
				break;
			case 1:
				// 拍照，返回缩略图
				if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
						&& data.getExtras().get("data") != null) {
					// The camera result carries only a thumbnail bitmap in the "data" extra, so it
					// is first written to a file to get a URI string. savePhoto can return null,
					// which saveHead turns into a failure toast.
					saveHead(savePhoto((Bitmap) data.getExtras().get("data")));
				}
				break;
			case Constant.REQUEST_CODE:
				// 登录、设置返回
				initData();
				break;
			default:
				break;
		}
	}

	/**
	 * 把拍到的照片存成文件，返回其地址
	 */
	private String savePhoto(Bitmap photo) {
		// The timestamped name gives each photo its own file in the app's private files directory.
		// Earlier files are not deleted here.
		File file = new File(context.getFilesDir(), "head_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On an IOException the caller gets null instead of a URI.
			return null;
		}
		// Returns a file URI string, so both picture sources hand saveHead the same kind of value.
		return Uri.fromFile(file).toString();
	}

	/**
	 * 显示新头像并保存到服务器
	 */
	private void saveHead(String url) {
		// Null comes only from a failed savePhoto.
		if (url == null) {
			Toast.makeText(context, "头像保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shows the new image before the upload finishes. It then drops the cached "GetHeadPhoto"
		// entry, the key the head-photo request also uses, so the next fetch asks the server
		// again.
		head.put("image", url);
		adapter.refreshData(list);
		ACache.get(context).remove("GetHeadPhoto");
		// If the upload fails, onFailure only shows a toast. The header keeps the new image until
		// initData fetches again.
		netWorkModel.commitInfo(netWorkModel.new CommitInfoThread("EditHeadPhoto", "头像保存失败",
				"头像保存成功", NetWorkModel.TYPE_Upload), account, psw, url, "2");
	}

	@Override
	public void onSuccess(Object r, int type) {
		switch (type) {
			case NetWorkModel.TYPE_HeadPhoto:
				// A null result leaves the header as initData set it, with an empty image.
				if (r != null) {
					head.put("image", r);
					adapter.refreshData(list);
				}
				break;
			case NetWorkModel.TYPE_Upload:
				Toast.makeText(context, (String) r, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(String error, int type) {
		// Both the head-photo fetch and the upload end here on failure; nothing in the header is
		// rolled back.
		Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
	}
}
