/*
 * Stand-in for the Umeng update service. It knows of no build newer than this one: update() answers
 * UpdateStatus.No on the main looper, to the listener set by then.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener sListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					// Always No, unlike Umeng, which asks its server and may answer Yes with an
					// UpdateResponse.
					sListener.onUpdateReturned(UpdateStatus.No, null);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setOnDownloadListener(UmengDownloadListener listener) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
