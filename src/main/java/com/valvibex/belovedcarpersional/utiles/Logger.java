/*
 * Wraps android.util.Log so that each level logs only while LOG_LEVEL is above that level's
 * constant; the default of 6 lets all five through.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.util.Log;

public class Logger {
	/**
	 * Setting 3 keeps only w and e, since 3 > 2 and 3 > 1 but not 3 > 3; a value of 1 or less
	 * silences everything.
	 */
	public static int LOG_LEVEL = 6;
	private static final int VERBOSE = 5;
	private static final int DEBUG = 4;
	private static final int INFO = 3;
	private static final int WARN = 2;
    private static final int ERROR = 1;

	public static void v(String tag, String msg) {
		if (LOG_LEVEL > VERBOSE)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (LOG_LEVEL > DEBUG)
			Log.d(tag,msg);
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL > INFO)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (LOG_LEVEL > WARN)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (LOG_LEVEL > ERROR)
			Log.e(tag, msg);
	}
}
