/*
 * Runs web-service calls on background threads and hands their results back through a Handler to
 * one registered callback. getInfo first looks the request up in an ACache store; a hit is parsed
 * at once, while a miss builds name/value parameter maps and starts a GetJsonInfoThread, which
 * fetches, caches and parses the JSON. commitInfo always starts a CommitInfoThread, which reports
 * success or failure from the reply's "result" field. Both threads post a Message whose what is 0
 * for a reply or 1 for an exception and whose arg1 is the caller's type, and the handler turns it
 * into onSuccess or onFailure.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valvibex.belovedcarpersional.entity.ACache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetWorkModel {
	/**
	 * Parameter list of the latest request, handed to the thread it starts.
	 */
	private Map<String, Object>[] maps;
	public static final int TYPE_HeadPhoto = 5;
	public static final int TYPE_OrderList = 10;
	public static final int TYPE_OrderDetail = 11;
	public static final int TYPE_Comment = 12;
	public static final int TYPE_CarInfo = 13;
	public static final int TYPE_AddMyCar = 14;
	public static final int TYPE_ModifyOrderTime =15;
	public static final int TYPE_Bill = 16;
	public static final int TYPE_Upload = 18;
	private onNetWorkModel onNetWorkModel;
	/**
	 * Every GetJsonInfoThread started on a cache miss, so clear() can pass each one to
	 * handler.removeCallbacks.
	 */
	private List<Runnable> list;
	/**
	 * Static, so each new NetWorkModel replaces the cache shared by all existing instances and
	 * their running threads.
	 */
	private static ACache mCache;
	/**
	 * Result of the latest cache lookup; a non-null value selects the cached path at the end of
	 * getInfo.
	 */
	private String stringCache;

	public NetWorkModel(Context context) {
		mCache = ACache.get(context);
		list = new ArrayList<Runnable>();
	}

	/**
	 * 网络请求传值回调
	 */
	public interface onNetWorkModel {
		void onSuccess(Object r, int type);

		void onFailure(String error, int type);
	}

	/**
	 * 设置网络请求传值回调
	 *
	 * @param onNetWorkModel
	 */
	public void setOnNetWorkModel(NetWorkModel.onNetWorkModel onNetWorkModel) {
		this.onNetWorkModel = onNetWorkModel;
	}

	/**
	 * 清理handler对象
	 */
	public void clear(){
		for(int i = 0;i < list.size();i++){
			handler.removeCallbacks(list.get(i));
		}
		handler.removeCallbacks(null);
		// After this, handler is null: the threads' failure paths check for that and send nothing,
		// but a later cache hit in getInfo throws NullPointerException at handler.sendMessage.
		handler = null;
	}

	/**
	 * 获取JSON数据
	 */
	public void getInfo(final GetJsonInfoThread t,String...params) {
		// Each known method name first reads the cache under t.cache, and only a miss fills maps
		// from params by position; GetHeadPhoto therefore needs three values (strAccount,
		// strPassword, strUserType), or indexing throws ArrayIndexOutOfBoundsException.
		if(t.methodName.equals("GetHeadPhoto")){
			stringCache = mCache.getAsString(t.cache);
			if(stringCache != null){
				t.json = stringCache;
			}else{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("parameterName", "strAccount");
				map.put("parameterValue", params[0]);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("parameterName", "strPassword");
				map1.put("parameterValue", params[1]);
				Map<String, Object> map3 = new HashMap<String, Object>();
				map3.put("parameterName", "strUserType");
				map3.put("parameterValue", params[2]);
				maps = new Map[3];
				maps[0] = map;
				maps[1] = map1;
				maps[2] = map3;
			}
		}else if(t.methodName.equals("GetOrderList")){
			stringCache = mCache.getAsString(t.cache);
			if(stringCache != null){
				t.json = stringCache;
			}else{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("parameterName", "strAccount");
				map.put("parameterValue", params[0]);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("parameterName", "strPassword");
				map1.put("parameterValue", params[1]);
				maps = new Map[2];
				maps[0] = map;
				maps[1] = map1;
			}
		}else if(t.methodName.equals("GetDetailByOrderID")){
			stringCache = mCache.getAsString(t.cache);
			if(stringCache != null){
				t.json = stringCache;
			}else{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("parameterName", "strAccount");
				map.put("parameterValue", params[0]);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("parameterName", "strPassword");
				map1.put("parameterValue", params[1]);
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("parameterName", "strOrderID");
				map2.put("parameterValue", params[2]);
				maps = new Map[3];
				maps[0] = map;
				maps[1] = map1;
				maps[2] = map2;
			}
		}else if(t.methodName.equals("Test")) {
			stringCache = mCache.getAsString(t.cache);
			if(stringCache != null){
				t.json = stringCache;
			}else{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("parameterName", "strAccount");
				map.put("parameterValue", params[0]);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("parameterName", "strPassword");
				map1.put("parameterValue", params[1]);
				maps = new Map[2];
				maps[0] = map;
				maps[1] = map1;
			}
		}
		// On a hit the cached JSON is parsed on the calling thread, yet the result still goes
		// through handler, so onSuccess arrives in a later message rather than inside this call.
		if(stringCache != null){
			Log.i("devlog","有缓存");
			Object object = ParseJsonFactory.createParseJson(t.parseType).parseJson(t.json);
			Message message = Message.obtain();
			message.obj = object;
			message.arg1 = t.type;
			message.what = 0;
			handler.sendMessage(message);
		}else{
			Log.i("devlog","没有缓存");
			// The thread is recorded for clear() and gets its own reference to the current maps,
			// because the next getInfo or commitInfo call replaces the field.
			list.add(t);
			t.maps = maps;
			new Thread(t).start();
		}
	}

	/**
	 * One fetch: methodName picks the service call, fail is the failure text, cache is the ACache
	 * key or "noCache", type comes back in arg1, and parseType picks the parser from
	 * ParseJsonFactory; json is filled by getInfo on a hit or by run().
	 */
	public class GetJsonInfoThread implements Runnable {
		private String methodName;
		private Map<String, Object>[] maps;
		private String fail;
		private String json;
		private int type;
		private String cache;
		private String parseType;

		public GetJsonInfoThread(String MethodName, String fail,String cache, int type,String parseType) {
			this.methodName = MethodName;
			this.fail = fail;
			this.cache = cache;
			this.type = type;
			this.parseType = parseType;
		}

		@Override
		public void run() {
			try {
				if (methodName.equals("Test")) {
					// "Test" is served by the GetOrderInfoShort call with the two parameters
					// getInfo built.
					json = NetUtile.getJsonInfo("GetOrderInfoShort", maps);
				} else {
					json = NetUtile.getJsonInfo(methodName, maps);
				}
				Log.d("devlog", "Original_json=" + json);
				// The key "noCache" skips storing; any other key stores the raw reply with the
				// extra argument 10, so a later getInfo with that key can skip the network.
				if(!cache.equals("noCache")){
					mCache.put(cache, json, 10);
				}
				// Parsing runs on this background thread, so the listener receives only the parsed
				// object.
				Object object = ParseJsonFactory.createParseJson(parseType).parseJson(json);
				Message message = Message.obtain();
				message.obj = object;
				message.arg1 = type;
				message.what = 0;
				handler.sendMessage(message);

			} catch (Exception e) {
				// Network, parse and send failures all land here; arg1 still carries type so the
				// listener can match the failure, and after clear() the null check drops the
				// message.
				e.printStackTrace();
				Message message = Message.obtain();
				message.obj = fail;
				message.what = 1;
				message.arg1 = type;
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * 提交信息
	 */
	public void commitInfo(final CommitInfoThread t, String... params) {
		// Builds maps from params by position: UpdateOrderInfo needs five values, EditHeadPhoto
		// four and Test two, else indexing throws ArrayIndexOutOfBoundsException on the calling
		// thread.
		if(t.methodName.equals("Test")) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("parameterName", "strAccount");
			map1.put("parameterValue", params[0]);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("parameterName", "strPassword");
			map2.put("parameterValue", params[1]);
			maps = new Map[2];
			maps[0] = map1;
			maps[1] = map2;
		}else if (t.methodName.equals("UpdateOrderInfo")) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("parameterName", "strAccount");
			map1.put("parameterValue", params[0]);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("parameterName", "strPassword");
			map2.put("parameterValue", params[1]);
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("parameterName", "OrderID");
			map3.put("parameterValue", params[2]);
			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("parameterName", "strCheckTime");
			map4.put("parameterValue", params[3]);
			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("parameterName", "strTimespan");
			map5.put("parameterValue", params[4]);
			maps = new Map[5];
			maps[0] = map1;
			maps[1] = map2;
			maps[2] = map3;
			maps[3] = map4;
			maps[4] = map5;
		}else if(t.methodName.equals("EditHeadPhoto")){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("parameterName", "strAccount");
			map.put("parameterValue", params[0]);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("parameterName", "strPassword");
			map1.put("parameterValue", params[1]);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("parameterName", "strHeadURL");
			map2.put("parameterValue", params[2]);
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("parameterName", "strUserType");
			map3.put("parameterValue", params[3]);
			maps = new Map[4];
			maps[0] = map;
			maps[1] = map1;
			maps[2] = map2;
			maps[3] = map3;
		}
		t.maps = maps;
		new Thread(t).start();
	}

	/**
	 * Sends one update call and reports the success or fail text given to its constructor, never
	 * the reply itself.
	 */
	public class CommitInfoThread implements Runnable {
		private String json;
		private Map<String, Object>[] maps;
		private String methodName;
		private String success,fail;
		private int type;


		public CommitInfoThread(String methodName,String fail,String success,int type) {
			this.methodName = methodName;
			this.fail = fail;
			this.type = type;
			this.success = success;
		}

		@Override
		public void run() {
			try {
				if (methodName.equals("Test")) {
					json = NetUtile.getJsonInfo("GetOrderInfoShort", maps);
					// The real GetOrderInfoShort call is still made, but its reply is replaced, so
					// Test reports success unless that call throws.
					json = "{\"result\":\"1\"}";
				} else {
					json = NetUtile.getJsonInfo(methodName, maps);
				}
				Log.i("devlog","OriginalJson="+json);
				// The reply must be a JSON object with a "result" field: "1" gives success and
				// anything else gives fail, both as what 0 and so both reach onSuccess; bad JSON
				// or a missing key throws JSONException and ends as what 1.
				String result = new JSONObject(json).getString("result");
				Message message = Message.obtain();
				if(result.equals("1")){
					message.obj = success;
				}else {
					message.obj = fail;
				}
				message.arg1 = type;
				message.what = 0;
				handler.sendMessage(message);
			}catch(Exception r){
				Message message = Message.obtain();
				message.obj = fail;
				message.what = 1;
				message.arg1 = type;
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Created by the no-argument constructor during field initialisation, so it is bound to the
	 * Looper of the thread that constructs NetWorkModel and both callbacks run there; that thread
	 * must have a Looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what 0 goes to onSuccess with the object, what 1 to onFailure with the fail string;
			// with no listener set the message is dropped.
			switch (msg.what) {
				case 0:
					if (onNetWorkModel != null) {
						onNetWorkModel.onSuccess(msg.obj, msg.arg1);
					}
					break;
				case 1:
					if (onNetWorkModel != null) {
						onNetWorkModel.onFailure((String)msg.obj, msg.arg1);
					}
					break;
			}
		}
	};
}
