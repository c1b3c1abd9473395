/*
 * Gathers app-wide constants: HTTP client settings, integer result codes that callers compare
 * against, and network state codes. It also holds business-type identifier strings, request and
 * login codes, a cache time and date bounds. Nothing here computes anything; callers only read
 * these static finals.
 */
package com.valvibex.belovedcarpersional.entity;

public class Constant {

	public final static String TAG = "CustomerHttpClient";
	public final static int TIME = 10; // 设置连接时间
	public final static int HTTP_TIMEOUT = 500; // 请求超时
	public final static String ENCODEING = "UTF-8";
	/**
	 * These codes share one int space with overlapping values: DSUCCESS and DOWN are both 1, and
	 * DATA_NULL and UP are both 0. A code is only meaningful together with the context it arrives
	 * in.
	 */
	public final static int DSUCCESS = 1;
	public final static int DSUCCESS_ALL = 2;
	public final static int USUCCESS = 3;
	public final static int SERVICE_NOCONN = -1;
	public final static int DOWN = 1;
	public final static int UP = 0;
	public final static int DATA_PARSEREXCEPTION = -2;
	public final static int DATA_NULL = 0;
	public final static int ACCOUNT_NULL = -3;// 用户为空
	
	public final static int NETWORK_CLOSED = 10;
	public final static int NETWORK_CONN = 11;
	
	/**
	 * Derived from NETWORK_CLOSED, giving 12, 13, 14 and 15. Changing NETWORK_CLOSED shifts all
	 * four.
	 */
	public final static int WIFI_CLOSED = NETWORK_CLOSED + 2;
	public final static int WIFI_CONN = NETWORK_CLOSED + 3;
	public final static int MOBILE_CLOSED = NETWORK_CLOSED + 4;
	public final static int MOBILE_CONN = NETWORK_CLOSED + 5;
	
	public final static int FAIL = -4;
	public final static int UFAIl = -5;
	
	// 开启调试
	public final static boolean TEST = true;
	public final static int WELCOME_MSG_NOUPDATE = 20;
	public final static int WELCOME_MSG_UPDATE = 21;
	/**
	 * Fixed identifier strings, one per business type; callers must match them exactly.
	 */
	public final static String CODE_WashCar = "29768d3b-4a18-45e5-b29d-ce91c7c6cbee";
	public final static String CODE_Maintain = "55106985-4705-4fb4-9635-85fe3d65f932";
	public final static String CODE_Wheel = "68f13a5a-5e02-4335-af34-97fba53352c8";
	public final static String CODE_CarBeauty = "0ea662e4-dc54-40f3-a652-a84dcf14bb2a";
	public final static String CODE_SheetSpray = "8df4b7c2-8108-42ee-9041-e3b440828234";

	// APPID
	public final static String app_id = "YOUR_APP_ID";
	
	public static final int REQUEST_CODE = 1001;
	public static final int UserSucceed = 123;//用户登陆成功
	public static final int UserFailure = 456;//用户登陆失败
	public static final int CacheTime = 30;
  
//	最大日期 
	public final static String MAX_DATE = "2100-12-29 23:59:59";
//	最小日期
	public final static String MIN_DATE = "1950-01-01 00:00:01";
}
