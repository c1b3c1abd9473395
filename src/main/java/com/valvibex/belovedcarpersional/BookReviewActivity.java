/*
 * Shows the signed-in user's inspection bookings in a pull-to-refresh list, loaded from the
 * GetOrderInfoShort web service. startThread submits a Run_getData to the shared thread pool. That
 * runnable calls the service with account, password, strtop and the strTime cursor, and
 * parseJson_getData turns each row of the "City" array into a map in list_temp and posts handler
 * messages. MyHandler runs on the main thread, moves rows from list_temp into list, refreshes the
 * adapter, and closes the wait dialog and the refresh indicator. A pull-down reload clears the
 * list, while a pull-up appends to it.
 */
package com.valvibex.belovedcarpersional;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.adapter.BookReviewAdapter;
import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.widget.WaitDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 我的预约
 *
 */
public class BookReviewActivity extends MyBaseActivity implements
        AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

    // 构造ListView 列表
    private PullToRefreshListView lv_Book;
    // Map 作为ListView数据源 对应于ListView的列表项
    // 列表项共5项 ： 订单编号，预约日期，时间段，检测站名称，检测站地址
    private ArrayList<Map<String, Object>> list;
    /**
     * Staging buffer that the worker thread fills and the main thread drains; every access is
     * synchronized on this list.
     */
    private ArrayList<Map<String, Object>> list_temp;
    private BookReviewAdapter adapter;
    private WaitDialog wdialog;
    private ExecutorService threadPool;
    private Run_getData run_getData_up;
    private Run_getData run_getData_down;
    private MyHandler mHandler;
    private String reason;// 失败信息
    /**
     * Remembers whether the running fetch is a reload (0) or a pull-up (1), so the handler can
     * show the empty-result toast only for a reload.
     */
    private int threadType;
    
    /**
     * Sent unchanged as the strtop parameter of every request.
     */
    String strtop="5";
    
    /**
     * Request cursor: set to one second past the current time on load and reload, so a booking
     * made this second is counted in, and replaced by each parsed row's JLRQ.
     */
    String strTime="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_review);
        initView();
        // A null or empty account sends the user to the login screen and closes this one, so no
        // fetch runs without credentials.
        if (account != null && !account.equals("")) {
        	startThread(0);
		} else {
			Toast.makeText(this, "你还没登录，请先登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
    }

    private void initView() {
        setTitleText("我的预约");
        
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Same one-second-ahead cursor that startThread(0) also sets; onCreate calls
        // startThread(0) right after this, so the later value is the one sent.
        java.util.Date currentTime = new java.util.Date(System.currentTimeMillis() + 1000);
        String date = format.format(currentTime);
        strTime = date;
        Log.d("date",date);
        
        lv_Book = (PullToRefreshListView) this.findViewById(R.id.lv_Book);
        lv_Book.setOnItemClickListener(this);
        lv_Book.setOnRefreshListener(this);
        // A blank TextView is used as the empty view, so an empty result shows nothing beyond the
        // toast.
        lv_Book.setEmptyView(new TextView(context));
        list = new ArrayList<Map<String, Object>>();
        list_temp = new ArrayList<Map<String, Object>>();
        wdialog = new WaitDialog(this, R.style.WaitDialog, false);
        mHandler = new MyHandler(this);
        threadPool = MyApplication.getInstancePool();
        // The adapter is given list itself, and the handler refreshes it after each row is added.
        adapter = new BookReviewAdapter(this, list);
        lv_Book.setAdapter(adapter);
    }

    /**
     * 调用WebService获取数据
     *
     * @throws IOException
     * @throws XmlPullParserException
     */
    private String callWebService_getData(String account, String loginPsw)
            throws IOException, XmlPullParserException {
		//主查询
		Map<String, Object> map_account = new HashMap<String, Object>();
		map_account.put("parameterName", "strAccount");
		map_account.put("parameterValue", account);
		
		Map<String, Object> map_password = new HashMap<String, Object>();
		map_password.put("parameterName", "strPassword");
		map_password.put("parameterValue", loginPsw);
		
		Map<String, Object> map_top = new HashMap<String, Object>();
		map_top.put("parameterName", "strtop");
		map_top.put("parameterValue", strtop);
		
		Map<String, Object> map_time = new HashMap<String, Object>();
		map_time.put("parameterName", "strTime");
		map_time.put("parameterValue", strTime);
		
		// The four maps are passed as name/value pairs in this order: strtop, strTime, strAccount,
		// strPassword.
		return NetUtile.getJsonInfo("GetOrderInfoShort", map_top,map_time, map_account, map_password);
    }

    /**
     * 解析json数据
     *
     * @param json
     * @throws JSONException
     */
    private void parseJson_getData(String json) throws JSONException {
		Log.e("lzy", json + "我的年检预约----------" + account);
		JSONObject jsonObject = new JSONObject(json);
		// The bookings come from the "City" array. A missing key throws JSONException, which the
		// runnable reports as message -2.
		JSONArray jArray = jsonObject.getJSONArray("City");
		if (jArray.length() > 0 && jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject item = jArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("OrderID", item.get("OrderID"));
                // Only the first ten characters of OrderDate are kept, the same length as the date
                // part of the yyyy-MM-dd strTime format.
                String OrderDate = item.get("OrderDate").toString().substring(0, 10);
                Log.d("tag","OrderDate"+OrderDate);
				map.put("OrderDate", OrderDate);
	            String TimeBet = item.get("TimeBet").toString();
                // Moves the cursor to this row's JLRQ, dropping the character at index 10 and
                // anything after index 18. For example, "yyyy-MM-ddTHH:mm:ss.fff" becomes
                // "yyyy-MM-dd HH:mm:ss". After the loop the cursor holds the last row's JLRQ.
                strTime = item.get("JLRQ").toString().substring(0, 10) + " " + item.get("JLRQ").toString().substring(11, 19);
	            
	            // Slot codes become readable ranges, for example "H1314" becomes "13:00-14:00". A
	            // code that matches none of these is shown as received.
	            if (TimeBet.equals("H0910")) {
	                TimeBet = "09:00-10:00";
	            }
	            if (TimeBet.equals("H1011")) {
	                TimeBet = "10:00-11:00";
	            }
	            if (TimeBet.equals("H1112")) {
	                TimeBet = "11:00-12:00";
	            }
	            if (TimeBet.equals("H1213")) {
	                TimeBet = "12:00-13:00";
	            }
	            if (TimeBet.equals("H1314")) {
	                TimeBet = "13:00-14:00";
	            }
	            if (TimeBet.equals("H1415")) {
	                TimeBet = "14:00-15:00";
	            }
	            if (TimeBet.equals("H1516")) {
	                TimeBet = "15:00-16:00";
	            }
	            map.put("TimeBet", TimeBet);
	            
				map.put("CheckStationName",	item.get("CheckStationName"));
				map.put("CheckStationAddress",	item.get("CheckStationAddress"));
				// The lock is needed because the main thread may be draining list_temp in handler
				// message 1 while this thread adds to it.
				synchronized (list_temp) {
					list_temp.add(map);
				}
				if (mHandler != null) {
					// One message 1 is posted per row. A later one may find list_temp already
					// drained by an earlier one, which the handler's size check allows for.
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
				}
			}
            if (mHandler != null) {
                // Message 2 follows all rows and ends the loading state. Message 0 is posted
                // instead when the array is empty.
                Message msg = mHandler.obtainMessage(2);
                mHandler.sendMessage(msg);
            }
		} else {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(0);
				mHandler.sendMessage(msg);
			}
		}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(getApplicationContext(), BookReviewDetailActivity.class);
		// Subtracts one to turn the clicked position into a list index, treating position 0 as the
		// pull-to-refresh header row.
		String ID = list.get(position - 1).get("OrderID").toString();
		i.putExtra("id", ID);
		startActivityForResult(i, 100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the detail screen for request 100 returns RESULT_OK, this list is closed as well.
		if(requestCode==100 && resultCode == RESULT_OK)
			finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * 开启新线程，后台获取数据
     */
    private class Run_getData implements Runnable {

        private int id;
        /**
         * Holds the 0 or 1 passed by startThread. run() makes the same call in both cases, and the
         * difference between a reload and a pull-up comes from the list and strTime state that
         * startThread leaves.
         */
        private int upOrDown;

        public Run_getData(int upOrDown) {
            this.id = id;
            this.upOrDown = upOrDown;
        }

        public void run() {
            try {
                // Reads the account and password fields when the task runs. Network errors become
                // message -1, and JSON or XML errors become message -2.
                parseJson_getData(callWebService_getData(account, password));
            } catch (JSONException e) {
                e.printStackTrace();
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(-2);
                    mHandler.sendMessage(msg);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(-1);
                    mHandler.sendMessage(msg);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(-2);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 开启新的线程
     */
    private void startThread(int upOrDown) {
        // The dialog is shown before the work is queued. Messages 0, 2, -1 and -2 dismiss it.
        wdialog.show();
        switch (upOrDown) {
            case 0:
                threadType = 0;
                // A pull-down reload starts from an empty list and the current second. A pull-up
                // keeps both, so it continues from the strTime left by the last parse.
                list.clear();
                // Each runnable is created once and resubmitted on later pulls of the same kind.
                if (run_getData_up == null) {
                    run_getData_up = new Run_getData(0);
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.util.Date currentTime = new java.util.Date(System.currentTimeMillis() + 1000);
                String date = format.format(currentTime);
                strTime = date;
                threadPool.execute(run_getData_up);
                break;
            case 1:
                threadType = 1;
                // A pull-up does not clear list or reset strTime, so new rows are appended after
                // the rows already shown.
                if (run_getData_down == null) {
                    run_getData_down = new Run_getData(1);
                }
                threadPool.execute(run_getData_down);
                break;

            default:
                break;
        }

    }

    private static class MyHandler extends Handler {
        /**
         * The handler holds the activity weakly, so messages that arrive after the activity is
         * collected are dropped at the null check.
         */
        WeakReference<BookReviewActivity> wActivity;

        public MyHandler(BookReviewActivity activity) {
            wActivity = new WeakReference<BookReviewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BookReviewActivity activity = wActivity.get();
            if (activity == null) {
                return;
            }
            Context context = activity.getApplicationContext();
            switch (msg.what) {
                case 0:
                    // 没有获取到预约数据
                    activity.wdialog.dismiss();
                    switch (activity.threadType) {
                        case 0:
                            // Both branches stop the refresh indicator. Only a reload tells the
                            // user there are no bookings, because an empty pull-up just means
                            // nothing more was returned.
                            activity.lv_Book.onRefreshComplete();
                            Toast.makeText(context, "暂无预约数据", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            activity.lv_Book.onRefreshComplete();
                            break;
                    }
                    break;
                case 1:
                    // 解析预约信息成功
                    synchronized (activity.list_temp) {
                        // Copies every staged row into list in order, refreshing the adapter after
                        // each one. It then clears the buffer so the next message 1 does not add
                        // the rows again.
                        if (activity.list_temp.size() > 0 && activity.list_temp != null) {
                            for (int i = 0; i < activity.list_temp.size(); i++) {
                                activity.list.add(activity.list_temp.get(i));
                                activity.adapter.refreshData(activity.list);
                            }
                            activity.list_temp.clear();
                        }
                    }
                    break;
                case 2:
                    activity.wdialog.dismiss();
                    // Message 2 ends a successful load. The rows were already shown by the
                    // preceding message 1 calls.
                    activity.lv_Book.onRefreshComplete();
                    break;
                case -2:
                    // Parse failures keep the rows already in list and only stop the loading UI.
                    Toast.makeText(context, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    activity.wdialog.dismiss();
                    activity.lv_Book.onRefreshComplete();
                    break;
                case -1:
                    // Connection failures are handled the same way, with a different toast.
                    Toast.makeText(context, "服务器连接失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                    activity.wdialog.dismiss();
                    activity.lv_Book.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }
    }


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新，请求新数据
		startThread(0);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上啦刷新，加载更多数据
		startThread(1);
		
	}

}
