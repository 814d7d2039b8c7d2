/*
 * Shows a news video page in a landscape WebView, taking the page address and title from intent
 * extras and closing at once with a toast when the address is empty. The chrome client swaps the
 * WebView for the page's full-screen custom view inside the same parent and back again. myView,
 * myCallback and isFullVideo record that full-screen state, and the back key leaves full screen
 * before it steps back through web history. The web client keeps every link inside the same
 * WebView behind a progress dialog, and cancelling that dialog stops loading through onCancel.
 */
package com.raldero.czx.activity.scrap;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.utils.StringUtils;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;

public class NewsVideoPlayPage extends BasePage implements DialogInterface.OnCancelListener {
	private WebView mWebView;
	private MTitleBarView mTitleBarView;
	private String newsURL, mTitle;
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallback = null;
	private boolean isFullVideo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_video_detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Intent intent = getIntent();
		newsURL = intent.getStringExtra("newsurl");
		mTitle = intent.getStringExtra("news_title");
		// finish() is followed by return so initTitle and initWebView never run without an
		// address; mWebView then stays null, which is why onDestroy and onKeyDown check it.
		if (StringUtils.isNull(newsURL)) {
			MToastDialog.showMsg(this, "地址异常,暂无法加载");
			finish();
			return;
		}
		initTitle();
		initWebView();
	}

	private void initTitle() {
		mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		// When StringUtils.isNull reports the extra empty, a fixed default title is shown instead.
		TextView mTitleView = mTitleBarView.initCenterTitle(StringUtils.isNull(mTitle) ? "新闻详情" : mTitle, AppApplication.mScreenWidth);
		mTitleView.setTextColor(getResources().getColor(R.color.title_bar));
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.mDetailContent);
		mWebView.setWebViewClient(detailsClient);
		mWebView.setWebChromeClient(chromeClient);
		WebSettings ws = mWebView.getSettings();
		// With no cache, every load fetches the page again; the wide viewport with overview mode
		// fits the page to the screen width, and JavaScript is on for the page's own player
		// scripts.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setPluginsEnabled(true);
		mWebView.loadUrl(newsURL);
		// This activity is passed as the cancel listener, so cancelling the dialog reaches
		// onCancel and stops the load; onPageFinished or onReceivedError dismiss it otherwise.
		showProgress(null, "", "正在加载视频数据...", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the early finish in onCreate, where the WebView was never looked
		// up.
		if (mWebView != null) {
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.destroy();
			mWebView = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While in full screen, any key is consumed and only leaves full screen; true is returned
		// so the activity does not also close.
		if (isFullVideo) { // 全屏播放时，回退
			hideCustomView();
		} else if (mWebView != null && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private final WebChromeClient chromeClient = new WebChromeClient() {
		public void onShowCustomView(View view, CustomViewCallback callback) {
			showCustomView(view, callback);
		}

		public void onHideCustomView() {
			hideCustomView();
		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mWebView != null) {
			mWebView.stopLoading();
		}
	}

	/**
	 * Set by onReceivedError and cleared only when a link is intercepted, so a later
	 * onPageFinished for the failed page leaves the page alone.
	 */
	private boolean isErrorPage = false;

	private final WebViewClient detailsClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			isErrorPage = false;
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			mWebView.loadUrl(url);
			showProgress(null, "", "正在加载视频数据...", NewsVideoPlayPage.this);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After an error, until a link starts loading, this step is skipped; onReceivedError has
			// already dismissed the dialog.
			if (!isErrorPage) {
				mWebView.scrollTo(0, 0);
				dismissProgress();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			isErrorPage = true;
			dismissProgress();
		}
	};

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// while a custom view is shown, refuse the new one and release its callback at once
		if (myCallback != null) {
			callback.onCustomViewHidden();
			return;
		}
		// The custom view takes the WebView's place in the same parent; hideCustomView reverses
		// this through myView's parent.
		ViewGroup parent = (ViewGroup) mWebView.getParent();
		parent.removeView(mWebView);
		parent.addView(view);
		myView = view;
		myCallback = callback;
		isFullVideo = true;
		mTitleBarView.setVisibility(View.GONE);
	}

	// 隐藏视频全屏
	private void hideCustomView() {
		// A null myView means not in full screen, so repeated calls from onHideCustomView and the
		// back key do nothing.
		if (myView != null) {
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				// Clearing the callback lets showCustomView accept the next full-screen request.
				myCallback = null;
			}
			ViewGroup parent = (ViewGroup) myView.getParent();
			parent.removeView(myView);
			parent.addView(mWebView);
			myView = null;
			isFullVideo = false;
			mTitleBarView.setVisibility(View.VISIBLE);
		}
	}

}
