/*
 * Stand-in for the Umeng analytics SDK: the calls the app makes return and record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Unlike Umeng's agent, which times sessions from onResume and onPause and reports crashes after
 * onError, these bodies do nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}
}
