/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.valvibex.belovedcarpersional.utiles;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtile {

	/**
	 * md5加密，返回32位小写十六进制字符串
	 */
	public static String md5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// b & 0xff turns the signed byte into 0 to 255 so %02x gives two digits, e.g. byte
				// -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are wrapped because MD5 and UTF-8 are required on every Java
			// platform.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
