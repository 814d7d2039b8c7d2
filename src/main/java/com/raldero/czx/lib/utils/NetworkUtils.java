/*
 * Classifies the device's active network as none, Wi-Fi or other, through ConnectivityManager.
 */
package com.raldero.czx.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态: 0 no network, 1 wifi, 2 mobile (or any other connected type).
 */
public class NetworkUtils {

	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network or a network that is not yet connected all give
		// NONE.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		// Any connected type other than Wi-Fi, Ethernet for example, counts as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}
}
