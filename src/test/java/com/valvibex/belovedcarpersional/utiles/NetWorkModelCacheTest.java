/*
 * Covers NetWorkModel's cached order list and two overlapping requests, against TestServer. call
 * sends a raw method with name/value pairs through NetUtile and is used to register accounts and
 * place orders around the model. orders asks for the list through the model and waits on the
 * shared reply slot. The cache test sleeps past the cache lifetime, so it takes more than 10 s.
 */
package com.valvibex.belovedcarpersional.utiles;

import static org.junit.Assert.assertEquals;

import com.valvibex.belovedcarpersional.TestServer;
import com.valvibex.belovedcarpersional.entity.OrderList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** NetWorkModel keeps a reply in ACache for 10 s and asks the server again after that. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkModelCacheTest {
	private final Object[] reply = new Object[1];

	@Test
	public void orderListComesFromTheCacheUntilItExpires() throws Exception {
		TestServer.start();
		String phone = "13922220001";
		// The password the requests carry is the MD5 of the phone number.
		call("RegUserInfo", "strAccount", phone, "strUserType", "2");
		String psw = StringUtile.md5(phone);
		NetWorkModel net = new NetWorkModel(RuntimeEnvironment.getApplication());
		net.setOnNetWorkModel(new NetWorkModel.onNetWorkModel() {
			public void onSuccess(Object r, int type) {
				reply[0] = r;
			}

			public void onFailure(String error, int type) {
				reply[0] = "failure:" + error;
			}
		});

		// This first request puts the empty list into the cache.
		assertEquals(0, orders(net, phone, psw));
		// The server now holds an order, but the cached empty list is served within its 10 s.
		call("AddOrder", "strAccount", phone, "strPassword", psw, "ItemID", "101", "PayMoney", "25.00");
		assertEquals(0, orders(net, phone, psw));
		// The sleep is half a second past the 10 s lifetime, so the next request does not land at
		// the boundary.
		Thread.sleep(10500);
		assertEquals(1, orders(net, phone, psw));
	}

	@Test
	public void twoRequestsInARowEachGoWithTheirOwnParameters() throws Exception {
		TestServer.start();
		String one = "13922220002", two = "13922220003";
		call("RegUserInfo", "strAccount", one, "strUserType", "2");
		call("RegUserInfo", "strAccount", two, "strUserType", "2");
		call("AddOrder", "strAccount", one, "strPassword", StringUtile.md5(one), "ItemID", "101", "PayMoney", "25.00");
		final Map<Integer, Object> replies = new HashMap<Integer, Object>();
		NetWorkModel net = new NetWorkModel(RuntimeEnvironment.getApplication());
		net.setOnNetWorkModel(new NetWorkModel.onNetWorkModel() {
			public void onSuccess(Object r, int type) {
				replies.put(type, r);
			}

			public void onFailure(String error, int type) {
				replies.put(type, error);
			}
		});
		net.getInfo(net.new GetJsonInfoThread("GetOrderList", "加载订单列表失败", "noCache", NetWorkModel.TYPE_OrderList, "GetOrderList"), one, StringUtile.md5(one));
		// TYPE_OrderDetail here is only a tag that keeps the second reply apart. Both requests ask
		// for GetOrderList, and both pass noCache where orders passes GetOrderList.
		net.getInfo(net.new GetJsonInfoThread("GetOrderList", "加载订单列表失败", "noCache", NetWorkModel.TYPE_OrderDetail, "GetOrderList"), two, StringUtile.md5(two));
		for (int i = 0; i < 200 && replies.size() < 2; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(1, ((OrderList) replies.get(NetWorkModel.TYPE_OrderList)).getOrderList().size());
		assertEquals(0, ((OrderList) replies.get(NetWorkModel.TYPE_OrderDetail)).getOrderList().size());
	}

	private int orders(NetWorkModel net, String phone, String psw) throws InterruptedException {
		net.getInfo(net.new GetJsonInfoThread("GetOrderList", "加载订单列表失败", "GetOrderList", NetWorkModel.TYPE_OrderList, "GetOrderList"), phone, psw);
		// The looper is idled before each sleep, so no 50 ms is spent once the reply is in. After
		// at most about 10 s, a missing reply fails at getOrderList with a NullPointerException.
		for (int i = 0; i < 200 && reply[0] == null; i++) {
			ShadowLooper.idleMainLooper();
			if (reply[0] == null) {
				Thread.sleep(50);
			}
		}
		OrderList list = (OrderList) reply[0];
		reply[0] = null;
		return list.getOrderList().size();
	}

	private static void call(String method, String... pairs) throws Exception {
		// Pairs are read two at a time, and an odd last string is dropped: five strings make two
		// maps.
		Map<String, Object>[] maps = new Map[pairs.length / 2];
		for (int i = 0; i < maps.length; i++) {
			maps[i] = new HashMap<String, Object>();
			maps[i].put("parameterName", pairs[2 * i]);
			maps[i].put("parameterValue", pairs[2 * i + 1]);
		}
		NetUtile.getJsonInfo(method, maps);
	}
}
