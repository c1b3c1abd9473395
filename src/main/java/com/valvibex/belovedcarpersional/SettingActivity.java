/*
 * Shows the settings list and carries out the action for each entry. initView reads the app
 * version, sums the sizes of the external cache, databases and files folders, and builds row maps
 * that include blank spacer rows. onItemClick acts on the tapped position. The version check runs
 * CheckVersion on a pool thread, which posts its outcome to MyHandler; MyHandler then shows a
 * toast or opens CheckVersionActivity.
 */
package com.valvibex.belovedcarpersional;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.adapter.SettingAdapter;
import com.valvibex.belovedcarpersional.entity.Constant;
import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.utiles.VersionUtils;
import com.valvibex.belovedcarpersional.widget.DataCleanManager;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 设置界面
 *
 */
public class SettingActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

	//ui交互界面
	private ListView lv_Setting;
	private int currentVersionCode;
	//缓存大小的清除
	private DataCleanManager DataClean;
	private String DataSize;
	private String currentVersionName;
	/**
	 * Created during field initialisation, so it binds to the looper of the thread that builds the
	 * activity; that lets CheckVersion post results back to it.
	 */
	private MyHandler mHandler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		//标题
		setTitleText("设置");
		currentVersionCode =  VersionUtils.getCurrentVersionCode(context);//获取版本号

		currentVersionName = VersionUtils.getCurrentVersion(context);//当前版本号
		
		DataClean = new DataCleanManager();
		
		double fileSize;
		// The total covers the same three places that position 4 in onItemClick clears, so the
		// rebuilt row reflects the new size after clearing.
		try {
			fileSize = DataCleanManager.getFolderSize(context.getExternalCacheDir()) + DataCleanManager.getFolderSize(new File("/data/data/"+context.getPackageName()+"/databases"))+DataCleanManager.getFolderSize(context.getFilesDir());
			DataSize = DataCleanManager.getFormatSize(fileSize);
			Log.d("DataSize", DataSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		lv_Setting = (ListView) findViewById(R.id.lv_Setting);
		lv_Setting.setOnItemClickListener(this);
		List<Map<String, Object>> mlists = new ArrayList<Map<String, Object>>();
		//账户与安全
		Map<String, Object> map_account=new HashMap<String, Object>(); 
		map_account.put("image", R.drawable.big_password_icon);
		map_account.put("content", "账户与安全");
		//切换账户
		Map<String, Object> map_changAccount=new HashMap<String, Object>();
		map_changAccount.put("image", R.drawable.ico_swich1);
		map_changAccount.put("content", "注销登录");
		//清除缓存
		Map<String, Object> map_clearCache=new HashMap<String, Object>();
		map_clearCache.put("image", R.drawable.big_delete_icon);
		map_clearCache.put("content", "清除缓存");
		map_clearCache.put("explain", ""+DataSize);
		//检查新版本
		Map<String, Object> map_checkVersion=new HashMap<String, Object>();
		map_checkVersion.put("image", R.drawable.all_update_icon);
		map_checkVersion.put("explain", "当前版本："+currentVersionName);
		map_checkVersion.put("content", "检查新版本");
		//关于
		Map<String, Object> map_about=new HashMap<String, Object>();
		map_about.put("image", R.drawable.big_tips_icon);
		map_about.put("content", "关于");	
		//空白行
		Map<String, Object> map_null = new HashMap<String, Object>();
		
		// The same empty map fills positions 0 and 3 as spacer rows, which fixes the positions
		// onItemClick tests: 1 account, 2 log out, 4 clear cache, 5 version check, 6 about.
		mlists.add(map_null);
		mlists.add(map_account);
		mlists.add(map_changAccount);
		mlists.add(map_null);
		mlists.add(map_clearCache);
		mlists.add(map_checkVersion);
		mlists.add(map_about);
		
		SettingAdapter adapter = new SettingAdapter(this, mlists);
		lv_Setting.setAdapter(adapter);

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 3 are spacer rows; they fall to default and do nothing.
		switch (position) {
		case 1:// 账号与安全
			startActivity(new Intent(getApplicationContext(), AccountAndSafeActivity.class));
			break;

		case 2://注销登录
			// Logs out of the chat client, then clears all of userInfo.
			EMClient.getInstance().logout(true);
			//清除本地存储数据
			SharedPreferences sp = context.getSharedPreferences("userInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();//获取编辑器	
			editor.clear();
			editor.commit();
			
			Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT).show();
			Intent intent =new Intent(context, HomeActivity.class);
			intent.putExtra("flage", true);
			startActivity(intent);
			break;
		case 4:// 清除本地缓存
			//删除文件
			DataCleanManager.cleanDatabases(context);
			DataCleanManager.cleanFiles(context);
			//清除缓存
			DataCleanManager.cleanExternalCache(context);
			// Rebuilding the view recomputes the cache size and replaces the adapter, so the
			// clear-cache row shows the new figure.
			initView();
			break;
		case 5:// 检查新版本
			// The network call runs off the UI thread, and its result arrives later through
			// mHandler.
			MyApplication.getInstancePool().execute(new CheckVersion());
			break;
		case 6:// 关于
			startActivity(new Intent(getApplicationContext(), AboutActivity.class));			
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to Constant.REQUEST_CODE closes this screen, passing RESULT_OK
		// on to whichever activity started it.
		if (requestCode == Constant.REQUEST_CODE && resultCode == RESULT_OK) {
			//返回上一界面同时设置结果为RESULT_OK
			setResult(RESULT_OK);
			//结束当前界面
			finish();
		}
	}
	
	/**
	 * The back key opens HomeActivity with "flage" true and finishes this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//返回上一界面
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("flage", true);
			startActivity(intent);
			//结束当前界面
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//获取最新版本信息
	private class CheckVersion implements Runnable {
		@Override
		public void run() {
			Message msg;
			try {
				// The reply must be a JSON array whose first object has an integer VersionNo. An
				// empty array or a missing key throws JSONException and yields what -1.
				String versionInfo = NetUtile.getJsonInfo("GetVersionInfo");
				int versionCode = new JSONArray(versionInfo).getJSONObject(0).getInt("VersionNo");
				// what is 1 only when the server's number is strictly higher: server 5 against
				// installed 4 gives 1, and server 4 against 4 gives 0. The raw JSON travels as obj
				// for the new-version screen.
				msg = mHandler.obtainMessage(versionCode > currentVersionCode ? 1 : 0, versionInfo);
			} catch (IOException | XmlPullParserException | JSONException e) {
				e.printStackTrace();
				msg = mHandler.obtainMessage(-1);
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Static, so it holds the activity only through a WeakReference; if the activity has been
	 * collected, handleMessage drops the message.
	 */
	private static class MyHandler extends Handler {
		WeakReference<SettingActivity> wActivity;

		public MyHandler(SettingActivity activity) {
			wActivity = new WeakReference<SettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SettingActivity activity = wActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:// 有新版本
				Bundle bundle = new Bundle();
				bundle.putString("versionInfo", (String) msg.obj);
				Intent intent = new Intent(activity.context, CheckVersionActivity.class);
				// CheckVersionActivity gets the JSON string under key versionInfo, inside a bundle
				// stored as the version extra.
				intent.putExtra("version", bundle);
				activity.startActivity(intent);
				break;
			case 0:
				Toast.makeText(activity.context, "当前为最新版本", Toast.LENGTH_SHORT).show();
				break;
			// Any what other than 1 or 0, including the -1 that CheckVersion sends on failure,
			// shows the connection error toast.
			default:
				Toast.makeText(activity.context, "服务器连接失败，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
