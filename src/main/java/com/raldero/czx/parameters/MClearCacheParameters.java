/*
 * Dialog settings for the cache-clearing notice: the tip text with a progress indicator, no
 * positive button and no cancelling.
 */
package com.raldero.czx.parameters;

import android.content.Context;

import com.raldero.render.dialog.MDialogParameters;

public class MClearCacheParameters extends MDialogParameters {
	private final static String CLEART_TIP = "正在清理缓存,请稍候...";

	public MClearCacheParameters(Context mContext) {
		super(CLEART_TIP);

		showPositiveButton = false;
		isCancelable = false;
		isShowProgress = true;
	}
}
