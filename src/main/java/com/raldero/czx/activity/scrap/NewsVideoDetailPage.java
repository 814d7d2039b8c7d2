/*
 * Loads a news page URL from the intent into a WebView, shows a progress dialog during each load,
 * and lets a page's video go full screen. detailsClient keeps followed links inside this WebView
 * and ties the dialog to page loads, while isErrorPage suppresses the finish handling after an
 * error. chromeClient forwards full-screen requests to showCustomView and hideCustomView. Those
 * two swap the WebView and the custom view in the same parent, share myView, myCallback and
 * isFullVideo, and switch orientation and title bar visibility. onKeyDown reads isFullVideo so
 * that Back leaves full screen first and only then steps back through web history.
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

public class NewsVideoDetailPage extends BasePage implements DialogInterface.OnCancelListener{
	private MTitleBarView mTitleBarView;
	private String mTitle;
	private WebView mWebView;
	private String newsURL;
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallback = null;
	private boolean isFullVideo = false;
	
	/**
	 * Routes the page's full-screen show and hide requests to the activity's own swap methods.
	 */
	private final WebChromeClient chromeClient = new WebChromeClient(){
		/* (non-Javadoc)
		 * @see android.webkit.WebChromeClient#onHideCustomView()
		 */
		@Override
		public void onHideCustomView() {
			hideCustomView();
		}
		/* (non-Javadoc)
		 * @see android.webkit.WebChromeClient#onShowCustomView(android.view.View, android.webkit.WebChromeClient.CustomViewCallback)
		 */
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			showCustomView(view, callback);
		}
	};
	
	/**
	 * Set by onReceivedError and cleared when a link starts loading. While it is set, page finishes
	 * skip the scroll to top and the dismiss.
	 */
	private boolean isErrorPage=false;
	private final WebViewClient detailsClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			isErrorPage = false;
			mWebView.loadUrl(url); 
			showProgress(null, "", "正在加载数据...", NewsVideoDetailPage.this);
			return true;
		}
		public void onPageFinished(WebView view, String url) {
			if(!isErrorPage){
				mWebView.scrollTo(0, 0);
				dismissProgress();
			}
		}
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			isErrorPage=true;
			dismissProgress();
		}
	};
	
	/* (non-Javadoc)
	 * @see com.raldero.czx.base.BasePage#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_video_detail);
		// Portrait is the normal state and changes only while a custom view is shown.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = getIntent();
		newsURL = intent.getStringExtra("newsurl");
		mTitle = intent.getStringExtra("news_title");
		if(StringUtils.isNull(newsURL)){
			MToastDialog.showMsg(this, "地址异常,暂无法加载");
			finish();
		}else{
			initTitle();
			initWebView();
		}
	}
	
	private void initTitle(){
		mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		// The title is limited to two thirds of the screen width and falls back to a fixed label
		// when the intent has none.
		TextView mTitleView = mTitleBarView.initCenterTitle(StringUtils.isNull(mTitle)?"新闻详情":mTitle,AppApplication.mScreenWidth * 2/3);
		mTitleView.setTextColor(getResources().getColor(R.color.title_bar));
	}

	
	private void initWebView(){
		mWebView = (WebView) findViewById(R.id.mDetailContent);
		mWebView.setWebViewClient(detailsClient);
		mWebView.setWebChromeClient(chromeClient);
		
		WebSettings ws = mWebView.getSettings();
        // Each load skips the cache; JavaScript and plugins are on for the page's video, and file
        // access is off.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(false);
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setPluginsEnabled(true);
        
        // Every request sends this fixed user agent string in place of the WebView's default.
        ws.setUserAgentString("Mozilla/5.0 (iPad; U; CPU OS 6_0 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10");
        mWebView.loadUrl(newsURL);
        
        showProgress(null, "", "正在加载数据...", this);
	}
	
	/* (non-Javadoc)
	 * @see com.raldero.czx.base.BasePage#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears and destroys the WebView and drops the reference, so later callbacks such as
		// onKeyDown and onCancel find it null.
		if (mWebView != null) {
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.destroy();
			mWebView = null;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(!isFullVideo){
			// Back walks back through the WebView history before falling through to the default
			// behaviour that closes the page.
			if (mWebView != null && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}else{
			// In full screen, any key leaves full screen and is consumed.
			hideCustomView();
			return true;
		}
	}

	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog stops the current load.
		if (mWebView != null) {
			mWebView.stopLoading();
		}
	}
	
	//WebChromeClient Call
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// A show request while a custom view is shown is refused: the new view is not added and
		// its callback is told so at once.
		if (myCallback != null) {
			callback.onCustomViewHidden();
			return;
		}
		// The custom view takes the WebView's place in the same parent, so only one of them is
		// attached at a time.
		ViewGroup parent = (ViewGroup) mWebView.getParent();
		parent.removeView(mWebView);
		parent.addView(view);
		myView = view;
		myCallback = callback;
		isFullVideo = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mTitleBarView.setVisibility(View.GONE);
	}
	private void hideCustomView() {
		// Without a shown custom view there is nothing to undo, so repeated hide calls are
		// harmless.
		if (myView == null) {
			return;
		}
		if (myCallback != null) {
			// The callback is told once and then cleared, so the next show request is accepted.
			myCallback.onCustomViewHidden();
			myCallback = null;
		}
		ViewGroup parent = (ViewGroup) myView.getParent();
		parent.removeView(myView);
		parent.addView(mWebView);
		myView = null;
		isFullVideo = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mTitleBarView.setVisibility(View.VISIBLE);
	}
	
}
