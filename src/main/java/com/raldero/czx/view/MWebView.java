/*
 * Sets up a WebView that bypasses the cache, runs JavaScript and draws its scrollbars over the
 * content. Unless the two-argument constructor is given false, it also sets the text size from the
 * stored font preference.
 */
package com.raldero.czx.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.utils.C;

public class MWebView extends WebView {
	private WebSettings mWebSettings;
	private Context mContext;

	public MWebView(Context context) {
		super(context);
		init(context, true);
	}

	public MWebView(Context context, boolean changeTextSize) {
		super(context);
		init(context, changeTextSize);
	}

	private void init(Context context, boolean changeTextSize) {
		mContext = context;
		mWebSettings = this.getSettings();
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setJavaScriptEnabled(true);
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		if(changeTextSize) initFontSize();
	}

	private void initFontSize() {
		// When no value is saved this defaults to NORMAL; BIG maps to LARGER, NORMAL maps to
		// NORMAL and SMALL maps to SMALLER.
		int mFontSize = PreferencesUtils.getIntPreference(mContext, "user_info", "fontSize", C.NORMAL);
		WebSettings.TextSize mSize = null;
		if (mFontSize == C.BIG) {
			mSize = WebSettings.TextSize.LARGER;
		} else if (mFontSize == C.NORMAL) {
			mSize = WebSettings.TextSize.NORMAL;
		} else if (mFontSize == C.SMALL) {
			mSize = WebSettings.TextSize.SMALLER;
		}
		mWebSettings.setTextSize(mSize);
	}
}
