/*
 * Reads this app's own PackageInfo and returns its versionName or versionCode, falling back to an
 * empty string or 0 when the package lookup fails.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 当前应用的版本信息
 */
public class VersionUtils {

	/**
	 * 版本名称（versionName）
	 */
	public static String getCurrentVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * 版本号（versionCode）
	 */
	public static int getCurrentVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Flags 0 ask for basic package info only, which already holds both version fields.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
