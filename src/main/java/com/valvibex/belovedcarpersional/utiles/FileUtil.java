/*
 * Formats a byte count in 1024 steps with two decimals, e.g. 1536 gives 1.50KB and 500 gives 500B.
 */
package com.valvibex.belovedcarpersional.utiles;

import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * 文件大小格式化，如 1.50MB
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
