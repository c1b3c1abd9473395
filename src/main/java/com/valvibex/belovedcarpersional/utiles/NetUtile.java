/*
 * Calls SOAP 1.1 web service methods over HTTP POST and returns their string result, and also
 * offers a connectivity check and a plain GET stream. getJsonInfo builds the envelope in memory
 * with the platform XmlSerializer, posts it to getServer plus the service path, and scans the
 * reply with a namespace-aware pull parser for the first element named after the method with
 * Result appended. A non-200 status becomes an IOException and a reply without that element an
 * XmlPullParserException. The network calls must not run on the main thread, where Android rejects
 * network access.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 访问后台Web服务(SOAP 1.1)。服务地址取系统属性 carservices.server，默认 http://127.0.0.1:8096
 */
public class NetUtile {
	/**
	 * Default namespace of the method element and prefix of the SOAPAction header.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SERVICE = "/Service.asmx";

	/**
	 * 调用Web服务方法，每个map的parameterName为参数名、parameterValue为参数值，按顺序传递
	 * @return 方法返回的JSON字符串
	 */
	public static String getJsonInfo(String methodName, Map<String, Object>... params) throws IOException, XmlPullParserException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(body, "UTF-8");
		serializer.startDocument("UTF-8", null);
		serializer.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");
		serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
		serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
		// An empty prefix makes the service namespace the default, so method and parameter
		// elements are written without a prefix.
		serializer.setPrefix("", NAMESPACE);
		serializer.startTag(NAMESPACE, methodName);
		if (params != null) {
			for (Map<String, Object> map : params) {
				// Each map is one parameter and varargs order is body order; a missing name
				// becomes the text null, and a null value gives an empty element.
				String name = String.valueOf(map.get("parameterName"));
				Object value = map.get("parameterValue");
				serializer.startTag(NAMESPACE, name);
				if (value != null) {
					serializer.text(value.toString());
				}
				serializer.endTag(NAMESPACE, name);
			}
		}
		serializer.endTag(NAMESPACE, methodName);
		serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
		serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
		serializer.endDocument();

		HttpURLConnection conn = (HttpURLConnection) new URL(getServer() + SERVICE).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// SOAP 1.1 wants the action in quotes: the namespace followed by the method name.
		conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
		OutputStream out = conn.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Namespaces are processed, so only the local name is compared; e.g. method
				// GetCars looks for GetCarsResult.
				if (event == XmlPullParser.START_TAG && parser.getName().equals(methodName + "Result")) {
					// nextText gives the element's text, the JSON handed back; the finally block
					// still closes the stream and connection.
					return parser.nextText();
				}
				event = parser.next();
			}
			throw new XmlPullParserException("no " + methodName + "Result");
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	/**
	 * 判断是否有网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both read as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 获取网络输入流，失败时返回null
	 */
	public static InputStream getNetInputStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A status other than 200 returns null rather than throwing; on success the caller owns
		// the stream and must close it.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * 服务地址(不带结尾的/)
	 */
	public static String getServer() {
		// Overridable through the carservices.server system property; the value should not end
		// with a slash because SERVICE starts with one.
		return System.getProperty("carservices.server", "http://127.0.0.1:8096");
	}
}
