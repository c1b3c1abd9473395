/*
 * Static regex checks for input fields; each returns false for null.
 */
package com.valvibex.belovedcarpersional.utiles;

/**
 * 输入格式检查
 */
public class CheckFormat {

	/**
	 * 11位手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits, the first 1 and the second 3 to 9, so a number beginning 12 fails.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 只含字母、数字或下划线
	 */
	public static boolean isStrOrNumOrUnderline(String str) {
		return str != null && str.matches("^[A-Za-z0-9_]+$");
	}

	/**
	 * 只含字符（汉字、字母）或数字，车牌号如 川A·12345 中的分隔点也可以
	 */
	public static boolean isStrOrNum(String str) {
		return str != null && str.matches("^[\\u4e00-\\u9fa5A-Za-z0-9·]+$");
	}
}
