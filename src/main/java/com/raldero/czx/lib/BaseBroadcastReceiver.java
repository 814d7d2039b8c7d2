/*
 * Keeps BaseApplication.mNetWorkState current: on each connectivity-change broadcast it recomputes
 * the state with NetworkUtils.getNetworkState and ignores any other action.
 */
package com.raldero.czx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.raldero.czx.lib.utils.NetworkUtils;

public class BaseBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String actionString = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(actionString)) {
			BaseApplication.mNetWorkState = NetworkUtils
					.getNetworkState(context);
		}

	}

}
