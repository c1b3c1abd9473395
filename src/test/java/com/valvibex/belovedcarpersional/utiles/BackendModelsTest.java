/*
 * Checks StoreModel and NetWorkModel replies against TestServer. setUp points both models'
 * listeners at one reply slot. await polls that slot while running the main looper, where the
 * callbacks arrive, and empties it for the next call, so requests here go one at a time. The last
 * test swaps in a map keyed by request type to tell two overlapping replies apart. register
 * creates accounts through NetUtile directly, and md5 makes the hashed password the requests
 * carry.
 */
package com.valvibex.belovedcarpersional.utiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvibex.belovedcarpersional.TestServer;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.entity.Constant;
import com.valvibex.belovedcarpersional.entity.OrderList;
import com.valvibex.belovedcarpersional.entity.ShoppingCarInfos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** StoreModel and NetWorkModel against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackendModelsTest {
	/**
	 * Holds the latest reply from either model and is null while none has come. Failures are
	 * stored as "failure:" plus the message, so a later cast to an entity type fails visibly.
	 */
	private final Object[] reply = new Object[1];
	private StoreModel store;
	private NetWorkModel net;

	@Before
	public void setUp() {
		TestServer.start();
		store = new StoreModel(RuntimeEnvironment.getApplication());
		store.setOnNetWorkModel(new StoreModel.onNetWorkModel() {
			public void onSuccess(Object o, int type, int isLocalCache) {
				reply[0] = o;
			}

			public void onFailure(String string, int type) {
				reply[0] = "failure:" + string;
			}
		});
		net = new NetWorkModel(RuntimeEnvironment.getApplication());
		net.setOnNetWorkModel(new NetWorkModel.onNetWorkModel() {
			public void onSuccess(Object r, int type) {
				reply[0] = r;
			}

			public void onFailure(String error, int type) {
				reply[0] = "failure:" + error;
			}
		});
	}

	/**
	 * Up to 200 rounds of 50 ms, about 10 s; it returns null if nothing arrived and clears the
	 * slot either way.
	 */
	private Object await() throws InterruptedException {
		for (int i = 0; i < 200 && reply[0] == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		Object o = reply[0];
		reply[0] = null;
		return o;
	}

	private CarWashShopList shops(String top, String key, String type) throws InterruptedException {
		// Account and password are blank here, unlike the cart calls; top, key and type follow
		// them.
		store.getInfo(store.new GetJsonInfoThread("GetWashStore", "加载列表失败", "noCache", StoreModel.TYPE_2, "GetWashStore"), false, "", "", top, key, type);
		return (CarWashShopList) await();
	}

	@Test
	public void shopQueryKeepsTheCategoryAndTheSearchKey() throws Exception {
		// The search key 武侯 narrows the wash shops to a single match.
		CarWashShopList found = shops("10", "武侯", Constant.CODE_WashCar);
		assertEquals(1, found.getWashStoreList().size());
		assertEquals("蓝天洗车行", found.getWashStoreList().get(0).getShopName());
		assertEquals(2, shops("2", null, Constant.CODE_Maintain).getWashStoreList().size());
	}

	@Test
	public void cartThenOrderShowsInTheOrderList() throws Exception {
		String phone = "13911110001";
		String psw = register(phone);
		// Item ids go as one comma-separated string, so "101,102" puts two items in the cart.
		store.commitInfo(store.new CommitInfoThread("AddShoppingCar", "加入购物车失败", "加入购物车成功", StoreModel.TYPE_ShoppingCar), phone, psw, "101,102", Constant.CODE_WashCar);
		assertEquals("加入购物车成功", await());
		store.getInfo(store.new GetJsonInfoThread("GetShopCarList", "获取购物车失败", "noCache", StoreModel.TYPE_ShoppingCar, "GetShopCarList"), false, phone, psw);
		assertEquals(2, ((ShoppingCarInfos) await()).getItemList().size());

		store.commitInfo(store.new CommitInfoThread("AddOrder", "下单失败", "下单成功", StoreModel.TYPE_AddOrder), phone, psw, "101,102", "70.00");
		assertEquals("下单成功", await());
		net.getInfo(net.new GetJsonInfoThread("GetOrderList", "获取订单失败", "noCache", NetWorkModel.TYPE_OrderList, "GetOrderList"), phone, psw);
		OrderList orders = (OrderList) await();
		assertEquals(1, orders.getOrderList().size());
		// The order holds both items, with their titles joined by 、.
		assertEquals("普洗、精洗", orders.getOrderList().get(0).getWashCarTitle());
		assertEquals("0", orders.getOrderList().get(0).getIsUseD());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String phone = "13911110002";
		register(phone);
		store.commitInfo(store.new CommitInfoThread("AddShoppingCar", "加入购物车失败", "加入购物车成功", StoreModel.TYPE_ShoppingCar), phone, md5("wrong"), "101", Constant.CODE_WashCar);
		// A wrong hash gets back the failure text given to CommitInfoThread, not the success text.
		assertEquals("加入购物车失败", await());
		net.getInfo(net.new GetJsonInfoThread("GetOrderList", "获取订单失败", "noCache", NetWorkModel.TYPE_OrderList, "GetOrderList"), phone, md5("wrong"));
		// A refused order-list request decodes as an empty list rather than as a failure.
		assertTrue(((OrderList) await()).getOrderList().isEmpty());
	}

	@Test
	public void twoQueriesSentTogetherEachKeepTheirOwnParameters() throws Exception {
		final Map<Integer, Object> replies = new HashMap<Integer, Object>();
		store.setOnNetWorkModel(new StoreModel.onNetWorkModel() {
			public void onSuccess(Object o, int type, int isLocalCache) {
				replies.put(type, o);
			}

			public void onFailure(String string, int type) {
				replies.put(type, string);
			}
		});
		// Both requests go out before either reply is read, and only the type, TYPE_2 or TYPE_3,
		// tells the replies apart.
		store.getInfo(store.new GetJsonInfoThread("GetWashStore", "加载列表失败", "noCache", StoreModel.TYPE_2, "GetWashStore"), false, "", "", "10", null, Constant.CODE_WashCar);
		store.getInfo(store.new GetJsonInfoThread("GetWashStore", "加载列表失败", "noCache", StoreModel.TYPE_3, "GetWashStore"), false, "", "", "10", null, Constant.CODE_Maintain);
		// This uses the same 10 s limit as await and ends once both types have replied.
		for (int i = 0; i < 200 && replies.size() < 2; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("蓝天洗车行", ((CarWashShopList) replies.get(StoreModel.TYPE_2)).getWashStoreList().get(0).getShopName());
		assertEquals("金牛汽车保养中心", ((CarWashShopList) replies.get(StoreModel.TYPE_3)).getWashStoreList().get(0).getShopName());
	}

	/** A new account; its login password is its phone number. */
	private static String register(String phone) throws Exception {
		Map<String, Object> account = new HashMap<String, Object>();
		account.put("parameterName", "strAccount");
		account.put("parameterValue", phone);
		Map<String, Object> userType = new HashMap<String, Object>();
		userType.put("parameterName", "strUserType");
		userType.put("parameterValue", "2");
		NetUtile.getJsonInfo("RegUserInfo", account, userType);
		return md5(phone);
	}

	private static String md5(String s) throws Exception {
		// BigInteger with signum 1 reads the digest as positive, and %032x keeps leading zeros: a
		// digest starting with byte 0x0a prints "0a…", not "a…".
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}
}
