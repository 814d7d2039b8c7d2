/*
 * Wrappers over android.util.Log that print only when the matching flag is set; the flags are
 * public and mutable, so the app can switch debug or error output at runtime.
 */
package com.raldero.czx.lib.utils;

import android.util.Log;

/**
 * 日志输出: DEBUG controls debug output, ERROR error output.
 */
public class L {

	public static boolean DEBUG = false;
	public static boolean ERROR = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (ERROR) {
			Log.e(tag, msg, tr);
		}
	}
}
