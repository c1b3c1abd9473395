package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's backend web service, which can't be had here: a small SOAP 1.1 server on
 * the JDK's HttpServer that answers the methods the app calls (utiles/NetUtile) from in-memory state
 * seeded by stubs/server/data.json, serves the placeholder images under /img/ and the installer under
 * /upload/. It stands for the SMS gateway too: verification codes are printed.
 */
public class BackendServer {
	static final String DIR = "stubs/server/";
	private final HttpServer http;
	private final JsonObject data;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private int nextId = 1000;
	private static final List<String> USER_METHODS = Arrays.asList("ChangePayPassword", "EditUserInfo", "GetHeadPhoto", "EditHeadPhoto",
			"AddShoppingCar", "RemoveShoppingCar", "AddOrder", "SetOrderInfo", "UpdateOrderInfo");

	private BackendServer(int port) throws IOException {
		try (Reader reader = new InputStreamReader(Files.newInputStream(new File(DIR + "data.json").toPath()), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(reader, JsonObject.class);
		}
		for (String key : new String[]{"carts", "orders", "bookings"}) {
			data.add(key, new JsonArray());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last verification code sent to this phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The pay password stored for this account, as the app sent it, or null. */
	public synchronized String payPassword(String account) {
		JsonObject user = find("users", "account", account);
		return user == null || !user.has("payPsw") ? null : text(user, "payPsw");
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8096);
		System.out.println("backend replacement listening on http://127.0.0.1:" + server.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
			if (ex.getRequestMethod().equals("GET") && (path.startsWith("/img/") || path.startsWith("/upload/")) && !path.contains("..")) {
				File file = new File(DIR + path.substring(1));
				if (!file.isFile()) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
				}
				return;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = firstChild(factory.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement(), "Body");
			Element call = firstChild(body, null);
			Map<String, String> p = new LinkedHashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					p.put(n.getLocalName(), n.getTextContent());
				}
			}
			String method = call.getLocalName();
			String json = call(method, p, "http://" + ex.getRequestHeaders().getFirst("Host") + "/img/");
			if (json == null) {
				send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown method " + escape(method) + "</faultstring></soap:Fault>"));
			} else {
				send(ex, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(json) + "</" + method + "Result></" + method + "Response>"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></soap:Fault>"));
		}
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no " + localName + " element");
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Answers one method; null when the method is unknown. */
	synchronized String call(String method, Map<String, String> p, String img) {
		String account = p.getOrDefault("strAccount", "");
		JsonObject user = find("users", "account", account);
		boolean signedIn = user != null && user.get("psw").getAsString().equalsIgnoreCase(p.getOrDefault("strPassword", ""));
		JsonObject r = new JsonObject();
		switch (method) {
			case "LoginIn":
				return signedIn ? ok() : fail("账号或密码错误");
			case "UserIsExits":
				r.addProperty("result", user != null ? "1" : "0");
				return r.toString();
			case "GetValidateCode": {
				String phone = p.getOrDefault("strPhone", "");
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(phone, code);
				System.out.println("SMS to " + phone + ": 验证码 " + code);
				r.addProperty("code", code);
				return r.toString();
			}
			case "RegUserInfo":
				if (user != null) {
					return fail("该手机号已注册");
				}
				if (account.isEmpty()) {
					return fail("手机号为空");
				}
				user = new JsonObject();
				user.addProperty("account", account);
				user.addProperty("psw", md5(account));
				data.getAsJsonArray("users").add(user);
				return ok();
			case "RePassword":
				if (user == null) {
					return fail("该手机号未注册");
				}
				user.addProperty("psw", md5(account));
				return ok();
			case "ChangePassword":
				// with no old password the new one comes as typed, after the phone's code was checked
				if (user != null && p.getOrDefault("strPassword", "").isEmpty()) {
					user.addProperty("psw", md5(p.getOrDefault("newPwd", "")));
					return ok();
				}
				if (!signedIn) {
					return fail("原密码错误");
				}
				user.addProperty("psw", p.getOrDefault("newPwd", ""));
				return ok();
			default:
				break;
		}
		String result = catalogue(method, p, img);
		if (result != null) {
			return result;
		}
		if (!signedIn) {
			return denied(method);
		}
		return account(method, p, img, user);
	}

	/** Methods that need no sign-in: shops, items, stations, slots, agreement. */
	private String catalogue(String method, Map<String, String> p, String img) {
		JsonObject r = new JsonObject();
		JsonArray list = new JsonArray();
		String type = p.getOrDefault("strItemType", "");
		switch (method.replaceFirst("^(MR|BY|BP|LT)_", "")) {
			case "GetWashStore": {
				String key = p.getOrDefault("strsearchKey", "").trim();
				int top = parseInt(p.get("strtop"), Integer.MAX_VALUE);
				for (JsonElement e : data.getAsJsonArray("shops")) {
					JsonObject shop = e.getAsJsonObject();
					if (list.size() < top && shop.get("type").getAsString().equals(type)
							&& (key.isEmpty() || text(shop, "shopName").contains(key) || text(shop, "shopAddress").contains(key))) {
						JsonObject o = shop.deepCopy();
						o.remove("type");
						o.remove("pics");
						o.addProperty("shopImage", img + text(shop, "shopImage"));
						list.add(o);
					}
				}
				r.add("WashStoreList", list);
				return r.toString();
			}
			case "GetWashItemList":
				for (JsonObject item : items(p.getOrDefault("strDealerID", ""), type)) {
					JsonObject o = new JsonObject();
					for (String k : new String[]{"WashCarID", "WashCarTitle", "SalePrice", "WashDesc", "BussinessTypeID"}) {
						o.add(k, item.get(k));
					}
					list.add(o);
				}
				r.add("ItemList", list);
				return r.toString();
			case "GetWashItemPic": {
				JsonObject shop = find("shops", "shopId", p.getOrDefault("strDealerID", ""));
				if (shop != null && (type.isEmpty() || text(shop, "type").equals(type))) {
					for (JsonElement e : shop.getAsJsonArray("pics")) {
						JsonObject o = new JsonObject();
						o.addProperty("ImgUrl", img + e.getAsString());
						list.add(o);
					}
				}
				r.add("ImgUrl", list);
				return r.toString();
			}
			case "GetWashCommentList":
				for (JsonElement e : data.getAsJsonArray("comments")) {
					JsonObject c = e.getAsJsonObject();
					if (text(c, "shopId").equals(p.getOrDefault("strDealerID", ""))) {
						JsonObject o = c.deepCopy();
						o.remove("shopId");
						o.addProperty("HeadURL", img + text(c, "HeadURL"));
						list.add(o);
					}
				}
				r.add("ItemList", list);
				return r.toString();
			case "GetDetilByWashID": {
				JsonObject item = find("items", "WashCarID", p.getOrDefault("strWashID", ""));
				if (item != null) {
					JsonObject o = new JsonObject();
					o.add("WashCarContent", item.get("WashCarContent"));
					o.addProperty("ImgUrl", img + text(item, "ImgUrl"));
					list.add(o);
				}
				r.add("ItemList", list);
				return r.toString();
			}
			case "GetCarType":
				r.add("cartype", data.get("cartype"));
				return r.toString();
			case "GetCheckStationListByWhere":
				for (JsonElement e : data.getAsJsonArray("stations")) {
					JsonObject s = e.getAsJsonObject();
					if (place(text(s, "City")).equals(place(p.get("strCity"))) && place(text(s, "Area")).equals(place(p.get("strArea")))) {
						JsonObject o = new JsonObject();
						o.add("CheckStationID", s.get("CheckStationID"));
						o.add("CheckStationName", s.get("CheckStationName"));
						list.add(o);
					}
				}
				r.add("Info", list);
				return r.toString();
			case "GetOrderTimeSpan": {
				String day = day(p.get("OrderDate"));
				for (JsonElement e : data.getAsJsonArray("slots")) {
					if (booking(p.getOrDefault("strStationID", ""), day, e.getAsString(), null) == null) {
						JsonObject o = new JsonObject();
						o.add("timespan", e);
						list.add(o);
					}
				}
				r.add("span", list);
				return r.toString();
			}
			case "GetAggreement":
				r.add("aggree", data.get("aggree"));
				return r.toString();
			case "GetVersionInfo": {
				// the installer served under /upload/, described by data.json's "version"
				JsonObject o = data.getAsJsonObject("version").deepCopy();
				String apk = "upload/项目安装包/进度通.apk";
				o.addProperty("DownAddress", img.replace("/img/", "/") + apk);
				o.addProperty("VersionSize", new File(DIR + apk).length());
				list.add(o);
				return list.toString();
			}
			default:
				return null;
		}
	}

	/** Methods on the signed-in user's own records. */
	private String account(String method, Map<String, String> p, String img, JsonObject user) {
		String account = text(user, "account");
		JsonObject r = new JsonObject();
		JsonArray list = new JsonArray();
		switch (method) {
			case "ChangePayPassword":
				user.addProperty("payPsw", p.getOrDefault("newPwd", ""));
				return ok();
			case "GetUserInfoByAccount": {
				JsonObject o = new JsonObject();
				for (String k : new String[]{"UserName", "Gender", "QQ", "Email", "Birthday", "Address"}) {
					o.add(k, user.get(k));
				}
				list.add(o);
				r.add("Info", list);
				return r.toString();
			}
			case "EditUserInfo":
				for (String k : new String[]{"UserName", "Gender", "QQ", "Email", "Address"}) {
					user.addProperty(k, p.getOrDefault(k, ""));
				}
				String birthday = day(p.get("Birthday"));
				user.addProperty("Birthday", birthday.isEmpty() ? null : birthday + "T00:00:00");
				return ok();
			case "GetHeadPhoto":
				r.addProperty("Info", user.has("HeadURL") ? text(user, "HeadURL") : img + text(data, "head"));
				return r.toString();
			case "EditHeadPhoto":
				user.addProperty("HeadURL", p.getOrDefault("strHeadURL", ""));
				return ok();
			case "AddShoppingCar": {
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (String id : p.getOrDefault("ItemID", "").split(",")) {
					JsonObject item = find("items", "WashCarID", id.trim());
					if (item == null) {
						return fail("没有该服务项目");
					}
					items.add(item);
				}
				for (JsonObject item : items) {
					JsonObject shop = find("shops", "shopId", text(item, "shopId"));
					JsonObject o = new JsonObject();
					o.addProperty("ID", String.valueOf(nextId++));
					o.addProperty("account", account);
					for (String k : new String[]{"WashCarID", "WashCarTitle", "SalePrice", "WashDesc"}) {
						o.add(k, item.get(k));
					}
					o.add("UserID", shop.get("shopId"));
					o.add("UserName", shop.get("shopName"));
					o.addProperty("ImgUrl", img + text(item, "ImgUrl"));
					data.getAsJsonArray("carts").add(o);
				}
				return ok();
			}
			case "GetShopCarList":
				for (JsonObject o : mine("carts", account)) {
					JsonObject c = o.deepCopy();
					c.remove("account");
					list.add(c);
				}
				r.add("ItemList", list);
				return r.toString();
			case "RemoveShoppingCar": {
				int removed = removeFromCart(account, p.getOrDefault("ItemID", ""));
				return removed > 0 ? ok() : fail("购物车中没有该项目");
			}
			case "AddOrder": {
				StringBuilder titles = new StringBuilder();
				StringBuilder desc = new StringBuilder();
				JsonObject shop = null;
				for (String id : p.getOrDefault("ItemID", "").split(",")) {
					JsonObject item = find("items", "WashCarID", id.trim());
					if (item == null) {
						return fail("没有该服务项目");
					}
					titles.append(titles.length() > 0 ? "、" : "").append(text(item, "WashCarTitle"));
					desc.append(desc.length() > 0 ? "；" : "").append(text(item, "WashDesc"));
					shop = find("shops", "shopId", text(item, "shopId"));
				}
				removeFromCart(account, p.getOrDefault("ItemID", ""));
				String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
				JsonObject o = new JsonObject();
				o.addProperty("account", account);
				o.addProperty("WashCarRecordID", String.valueOf(nextId++));
				o.addProperty("OrderNo", now.replaceAll("\\D", "") + nextId);
				o.addProperty("WashCarTitle", titles.toString());
				o.addProperty("WashDesc", desc.toString());
				o.addProperty("IsUseD", "0");
				o.addProperty("isComment", "0");
				o.add("UserName", shop.get("shopName"));
				o.add("Address", shop.get("shopAddress"));
				o.add("Mobile", shop.get("Mobile"));
				o.add("WashTime", shop.get("BussinessTime"));
				o.addProperty("PayMoney", p.getOrDefault("PayMoney", ""));
				o.addProperty("ConsumerCode", String.format("%08d", random.nextInt(100000000)));
				o.addProperty("CreateTime", now);
				o.addProperty("UsedDate", "");
				data.getAsJsonArray("orders").add(o);
				return ok();
			}
			case "GetOrderList":
				for (JsonObject o : mine("orders", account)) {
					JsonObject c = new JsonObject();
					for (String k : new String[]{"WashCarRecordID", "WashCarTitle", "IsUseD", "UserName", "isComment"}) {
						c.add(k, o.get(k));
					}
					list.add(c);
				}
				r.add("OrderList", list);
				return r.toString();
			case "GetDetailByOrderID":
				for (JsonObject o : mine("orders", account)) {
					if (text(o, "WashCarRecordID").equals(p.get("strOrderID"))) {
						JsonObject c = o.deepCopy();
						c.remove("account");
						list.add(c);
					}
				}
				r.add("OrderDetail", list);
				return r.toString();
			case "SetOrderInfo": {
				JsonObject station = find("stations", "CheckStationID", p.getOrDefault("strCheckStationName", ""));
				String day = day(p.get("strCheckTime"));
				String slot = slot(p.getOrDefault("strTimespan", ""));
				if (station == null || slot == null || day.isEmpty()) {
					return fail("预约信息不完整");
				}
				if (booking(text(station, "CheckStationID"), day, slot, null) != null) {
					return fail("该时段已被预约，请选择其他时段");
				}
				JsonObject type = find("cartype", "TypeID", p.getOrDefault("strCarType", ""));
				JsonObject o = new JsonObject();
				o.addProperty("account", account);
				o.addProperty("OrderID", String.valueOf(nextId++));
				o.addProperty("OrderNO", "NJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId);
				o.addProperty("Name", p.getOrDefault("strName", ""));
				o.addProperty("Mobile", p.getOrDefault("strPhone", ""));
				o.addProperty("CarNumber", p.getOrDefault("strCarNumber", ""));
				o.addProperty("TypeName", type == null ? "" : text(type, "TypeName"));
				o.addProperty("OrderDate", day);
				o.addProperty("TimeBet", slot);
				o.addProperty("JLRQ", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
				for (String k : new String[]{"CheckStationID", "CheckStationName", "CheckStationAddress", "CheckStationPhone"}) {
					o.add(k, station.get(k));
				}
				o.addProperty("IsExemption", p.getOrDefault("IsExemption", "0"));
				o.addProperty("InspectionPending", p.getOrDefault("IsReplaceCheck", "0"));
				data.getAsJsonArray("bookings").add(o);
				return ok();
			}
			case "GetOrderInfoShort": {
				// newest first, older than strTime, at most strtop; without them all of the user's bookings
				List<JsonObject> mine = mine("bookings", account);
				int top = parseInt(p.get("strtop"), Integer.MAX_VALUE);
				String before = p.getOrDefault("strTime", "").replace(' ', 'T');
				for (int i = mine.size() - 1; i >= 0 && list.size() < top; i--) {
					JsonObject o = mine.get(i);
					if (before.isEmpty() || text(o, "JLRQ").compareTo(before) < 0) {
						JsonObject c = new JsonObject();
						for (String k : new String[]{"OrderID", "OrderDate", "TimeBet", "CheckStationName", "CheckStationAddress", "JLRQ"}) {
							c.add(k, o.get(k));
						}
						list.add(c);
					}
				}
				r.add("City", list);
				return r.toString();
			}
			case "GetOrderInfoByOrderID":
				for (JsonObject o : mine("bookings", account)) {
					if (text(o, "OrderID").equals(p.get("OrderID"))) {
						JsonObject c = o.deepCopy();
						c.remove("account");
						list.add(c);
					}
				}
				r.add("City", list);
				return r.toString();
			case "UpdateOrderInfo": {
				String day = day(p.get("strCheckTime"));
				String slot = slot(p.getOrDefault("strTimespan", ""));
				for (JsonObject o : mine("bookings", account)) {
					if (text(o, "OrderID").equals(p.get("OrderID"))) {
						if (slot == null || day.isEmpty() || booking(text(o, "CheckStationID"), day, slot, o) != null) {
							return fail("该时段不可预约");
						}
						o.addProperty("OrderDate", day);
						o.addProperty("TimeBet", slot);
						return ok();
					}
				}
				return fail("没有该预约");
			}
			default:
				return null;
		}
	}

	/** The failure form of each user method when the account or password is wrong. */
	private String denied(String method) {
		String key;
		switch (method) {
			case "GetShopCarList":
				key = "ItemList";
				break;
			case "GetOrderList":
				key = "OrderList";
				break;
			case "GetDetailByOrderID":
				key = "OrderDetail";
				break;
			case "GetOrderInfoShort":
			case "GetOrderInfoByOrderID":
				key = "City";
				break;
			case "GetUserInfoByAccount":
				key = "Info";
				break;
			default:
				return USER_METHODS.contains(method) ? fail("账号或密码错误") : null;
		}
		JsonObject r = new JsonObject();
		r.add(key, new JsonArray());
		return r.toString();
	}

	private int removeFromCart(String account, String ids) {
		int removed = 0;
		for (String id : ids.split(",")) {
			for (JsonObject o : mine("carts", account)) {
				if (text(o, "ID").equals(id.trim()) || text(o, "WashCarID").equals(id.trim())) {
					data.getAsJsonArray("carts").remove(o);
					removed++;
					break;
				}
			}
		}
		return removed;
	}

	/** The booking holding this station's slot on that day, other than except; null if the slot is free. */
	private JsonObject booking(String station, String day, String slot, JsonObject except) {
		for (JsonElement e : data.getAsJsonArray("bookings")) {
			JsonObject o = e.getAsJsonObject();
			if (o != except && text(o, "CheckStationID").equals(station) && text(o, "OrderDate").equals(day) && text(o, "TimeBet").equals(slot)) {
				return o;
			}
		}
		return null;
	}

	/** A slot code from its code or its label ("09:00-10:00" is H0910); null if there is no such slot. */
	private String slot(String value) {
		for (JsonElement e : data.getAsJsonArray("slots")) {
			String code = e.getAsString();
			if (code.equals(value) || (code.substring(1, 3) + ":00-" + code.substring(3, 5) + ":00").equals(value)) {
				return code;
			}
		}
		return null;
	}

	private List<JsonObject> items(String shopId, String type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			if (text(item, "shopId").equals(shopId) && (type.isEmpty() || text(item, "BussinessTypeID").equals(type))) {
				list.add(item);
			}
		}
		return list;
	}

	private List<JsonObject> mine(String key, String account) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(key)) {
			if (text(e.getAsJsonObject(), "account").equals(account)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private JsonObject find(String key, String field, String value) {
		for (JsonElement e : data.getAsJsonArray(key)) {
			if (text(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** "2016-3-5" or "2016-03-05..." as "2016-03-05"; "" when it is no date. */
	private static String day(String value) {
		String[] parts = value == null ? new String[0] : value.trim().split("[-T ]");
		if (parts.length < 3) {
			return "";
		}
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** A city or district name without its 市/区/县 suffix. */
	private static String place(String name) {
		return name == null ? "" : name.trim().replaceFirst("[市区县]$", "");
	}

	private static int parseInt(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String ok() {
		return "{\"result\":\"1\"}";
	}

	private static String fail(String reason) {
		JsonObject r = new JsonObject();
		r.addProperty("result", "0");
		r.addProperty("reason", reason);
		return r.toString();
	}
}
