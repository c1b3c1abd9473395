/*
 * Shows the service agreement text. onCreate builds the views and an empty map, then submits a
 * Get_Proco task to the application's shared thread pool. The task fetches the agreement JSON,
 * stores its text in map_info and posts message 2 to MyHandler. The handler then copies that text
 * into the TextView on the main thread. Network and parse errors are only printed, so the view
 * keeps its layout content.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.utiles.NetUtile;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务协议页
 */
public class ProtocolActivity extends Activity {
	private ExecutorService threadPool;
	private MyHandler myHandler;
	private Map<String, Object> map_info;

	ImageButton ib_Back;
	TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		ib_Back = (ImageButton) findViewById(R.id.ib_Back);
		textView=(TextView) findViewById(R.id.tv_content);
		// The map must exist before the task is submitted, because parseJson_getProco only stores
		// the text and posts the message when map_info is already non-null.
		map_info = new HashMap<String, Object>();
		myHandler = new MyHandler(this);
		onclick();
		threadPool = MyApplication.getInstancePool();
		Get_Proco run_proco = new Get_Proco();
		threadPool.execute(run_proco);
	}

	private void onclick() {
		ib_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//设置协议信息
	private void setInfo() {
		if(map_info!=null){
			textView.setText(map_info.get("agree").toString());
		}
	}
	
	//加载服务协议信息
	private class Get_Proco implements Runnable {
		public Get_Proco() {
		}

		@Override
		public void run() {
			String result;
			try {
				result = callWebServiceInterface();
				parseJson_getProco(result);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 解析服务协议
		private void parseJson_getProco(String result) throws JSONException {
			JSONObject jObject =new JSONObject(result);
			// The reply key is "aggree"; getString throws JSONException when it is absent, which
			// run catches and prints.
			String agree=jObject.getString("aggree");
			System.out.println(agree);
			if (map_info == null) {
				map_info = new HashMap<String, Object>();
			} else {
				// Stored under "agree", the key setInfo reads; the TextView may only be touched on
				// the main thread, so the handler does it.
				map_info.put("agree", agree);
				Message msg=myHandler.obtainMessage(2);
				myHandler.sendMessage(msg);
			}
		}
		
		private String callWebServiceInterface() throws IOException,
		XmlPullParserException {
			return NetUtile.getJsonInfo("GetAggreement");
		}
		
		private static class MyHandler extends Handler {
			/**
			 * Held weakly so a queued message does not keep a finished activity alive; once it has
			 * been collected the message is dropped.
			 */
			WeakReference<ProtocolActivity> wActivity;

			public MyHandler(ProtocolActivity activity) {
				wActivity = new WeakReference<ProtocolActivity>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				ProtocolActivity activity = wActivity.get();
				if (activity == null) {
					return;
				}
				switch (msg.what) {
				case 2:
					activity.setInfo();
					break;

				default:
					break;
				}
			}
		}

}
