/*
 * Static helpers to wipe the contents of the app's data folders and to measure and format folder
 * sizes. Deletion is recursive and keeps each top folder in place. getFolderSize adds up file
 * lengths through all subfolders, and getFormatSize turns a byte count into a two-decimal string.
 */
package com.valvibex.belovedcarpersional.widget;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {

	/**
	 * 清除本应用所有数据库(/data/data/包名/databases)
	 */
	public static void cleanDatabases(Context context) {
		deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/databases"));
	}

	/**
	 * 清除/data/data/包名/files下的内容
	 */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/**
	 * 清除外部cache下的内容(/mnt/sdcard/android/data/包名/cache)
	 */
	public static void cleanExternalCache(Context context) {
		// getExternalCacheDir returns null when external storage is unavailable; the null check
		// below then makes this a no-op.
		deleteFilesByDirectory(context.getExternalCacheDir());
	}

	/**
	 * 删除目录下的文件和子目录，保留目录本身
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					// Children are emptied first because File.delete only removes an empty
					// directory.
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}

	/**
	 * 获取文件夹大小（字节），不存在时为0
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] fileList = file.listFiles();
		if (fileList == null) {
			// A plain file, or a folder that can't be listed, counts as its own length.
			return file.length();
		}
		for (File item : fileList) {
			size = size + (item.isDirectory() ? getFolderSize(item) : item.length());
		}
		return size;
	}

	/**
	 * 格式化单位
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// The BigDecimal is built from the decimal string and rounded half up to two places,
			// e.g. 1536 bytes is 1.5 KB and prints 1.50KB; below 1024 the raw double prints, such
			// as 512.0Byte.
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
