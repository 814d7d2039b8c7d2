/*
 * Shows one news article. It reads the article id and an optional title from the starting Intent,
 * then fetches the article as JSON through a Task on IOManager. It fills the title, time, author,
 * four related-news rows, and a WebView holding the article HTML. handleTask drives the progress
 * dialog and makes the content area visible once loading ends in any way; cancelling that dialog
 * stops the WebView. Links inside the article load in the same WebView, and back steps through
 * that history before leaving the page.
 */
package com.raldero.czx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.model.NewsDetail;
import com.raldero.czx.utils.EscapeUnescape;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.google.gson.Gson;

import org.json.JSONArray;

public class NewsDetailPage extends BasePage implements IEventHandler, DialogInterface.OnCancelListener {	
	
	/**
	 * Set by onReceivedError and cleared for each new link, so onPageFinished skips scrolling to
	 * the top after a failed load.
	 */
	private boolean isErrorPage = false;
	private String mTitle;
	private String newsId;
	private WebView mWebView;
	private View newsContent;
	
	private NewsDetail mNewsDetail;
	/**
	 * Filled by updateUI. The ID at index i is what a tap on related row i opens.
	 */
	private String[] mRelativeNewsIDs;
	private String[] mRelativeNewsTitles;	
	
	private final WebViewClient detailsClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			isErrorPage = false;
			// The link is loaded into this WebView, and true is returned to mark it handled, with
			// a progress dialog shown until the page finishes or fails.
			mWebView.loadUrl(url);
			showProgress("", "正在加载数据...");
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {		
			if (!isErrorPage) {
				mWebView.scrollTo(0, 0);
                dismissProgress();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			isErrorPage = true; 
			dismissProgress();
		}
	};		

	private final Gson mGson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		
		Intent intent = getIntent();
		newsId = intent.getStringExtra("newsId");	
		mTitle = intent.getStringExtra("news_title");	
		
		// Without an id there is nothing to request, so the page closes right after the toast.
		if (StringUtils.isNull(newsId)) {
			MToastDialog.showMsg(this, "数据异常,暂无法加载");
			finish();
		} else {
			newsContent = findViewById(R.id.news_detail_content);
			// Kept invisible until handleTask reaches a final state, so empty fields are not shown
			// while loading.
			newsContent.setVisibility(View.INVISIBLE);
			initTitle();
			loadDetailData();				
		}
	}
	
	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		// Falls back to a fixed heading when no title was passed, and limits the title to two
		// thirds of the screen width.
		TextView mTitleView = mTitleBarView.initCenterTitle(StringUtils.isNull(mTitle) ? "新闻详情" : mTitle,
				AppApplication.mScreenWidth * 2 / 3);		
		mTitleView.setTextColor(getResources().getColor(R.color.title_bar));
	}
	
	private void updateUI() {
		// Both related-news fields are comma-separated lists; a missing field gives an empty
		// array.
		mRelativeNewsIDs = mNewsDetail.RelativeNews == null ? new String[0] : mNewsDetail.RelativeNews.split(",");
		
		String[] tempmRelativeNewsTitles = mNewsDetail.RelativeNewsUrl == null ? new String[0] : mNewsDetail.RelativeNewsUrl.split(","); 		
		// Four rows are shown; a row with no related news, or with no "url|title", stays empty.
		mRelativeNewsTitles = new String[Math.max(4, tempmRelativeNewsTitles.length)];
		// Each entry is split as "url|title", and only the part after the bar is kept. Example:
		// "a|T1,b" gives titles T1, null, null, null, because the array always has at least four
		// slots.
		for (int i = 0; i < tempmRelativeNewsTitles.length; i++) {
			String[] urlAndTitle = tempmRelativeNewsTitles[i].split("\\|");
			mRelativeNewsTitles[i] = urlAndTitle.length > 1 ? urlAndTitle[1] : null;
		}
		
		TextView newsDetailTitle = (TextView) findViewById(R.id.news_detail_title);
		newsDetailTitle.setText(EscapeUnescape.unescape(mNewsDetail.Title));
		TextView newsDetailCTime = (TextView) findViewById(R.id.news_detail_ctime);
		newsDetailCTime.setText(mNewsDetail.CreateTime);
		TextView newsDetailAuthor = (TextView) findViewById(R.id.news_detail_author);
		newsDetailAuthor.setText(mNewsDetail.Author);
		
		TextView newsRelative1 = (TextView) findViewById(R.id.news_relative_new1_title);		
		newsRelative1.setText(EscapeUnescape.unescape(mRelativeNewsTitles[0]));	
		TextView newsRelative2 = (TextView) findViewById(R.id.news_relative_new2_title);	
		newsRelative2.setText(EscapeUnescape.unescape(mRelativeNewsTitles[1]));	
		TextView newsRelative3 = (TextView) findViewById(R.id.news_relative_new3_title);	
		newsRelative3.setText(EscapeUnescape.unescape(mRelativeNewsTitles[2]));	
		TextView newsRelative4 = (TextView) findViewById(R.id.news_relative_new4_title);	
		newsRelative4.setText(EscapeUnescape.unescape(mRelativeNewsTitles[3]));				
		
		mWebView = (WebView) findViewById(R.id.mDetailContent);		
		mWebView.setWebViewClient(detailsClient);

		WebSettings ws = mWebView.getSettings();
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setDefaultFontSize(22);
		ws.setDefaultTextEncodingName("utf-8");		
		
		// No base URL is given, so the page is built from the unescaped ContentNew HTML alone.
		mWebView.loadDataWithBaseURL(null, EscapeUnescape.unescape(mNewsDetail.ContentNew), "text/html", "utf-8", null);		
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// mWebView is null until updateUI has run, so until then back falls through to the default
		// handling.
		if (mWebView != null && keyCode == KeyEvent.KEYCODE_BACK
				&& mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadDetailData() {
		Task task = new Task(this, TOURL + newsId);
		task.setOwner(this);
		IOManager.getInstance().addTask(task);
	}

	/**
	 * Only the first element of the JSON array is read. A parse failure leaves mNewsDetail as it
	 * was, which on the first load is null.
	 */
	private void parserJsonData(String json) {
		if (!StringUtils.isNull(json)) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				mNewsDetail = mGson.fromJson(jsonArray.get(0).toString(), NewsDetail.class);
			} catch (Exception e) {
			}
		}
	}

	public void handleTask(Task task, int operation) {
		switch (operation) {
		case IEvent.OP_START:
			// This page is passed as the dialog's cancel listener, so cancelling the dialog ends
			// up in onCancel.
			showProgress(null, "", "正在加载数据...",	this);
			break;
		case IEvent.OP_SUCCESS:
			String result = (String) task.getData();
			parserJsonData(result);
			// The detail is filled in only when parsing produced a NewsDetail; otherwise a toast
			// is shown and the fields stay empty.
			if (mNewsDetail == null)
				MToastDialog.showMsg(this, "未获取到信息");			
			else
				updateUI();
			dismissProgress();
			newsContent.setVisibility(View.VISIBLE);	
			break;

		case IEvent.OP_FAIL:
		case IEvent.OP_EXCEPTION:
		// OP_FINISH, failure and exception all close the progress dialog and reveal the content
		// area, so it never stays hidden after loading ends.
		case IEvent.OP_FINISH:
			dismissProgress();
			newsContent.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears and destroys the WebView and drops the reference, so onKeyDown and onCancel see
		// null afterwards.
		if (mWebView != null) {
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.destroy();
			mWebView = null;
		}
	}
	
	/**
	 * Click handlers for the four related rows; row 1 maps to index 0, and so on.
	 */
	public void toNewDetail1(View v) {
		openDetailContent(0);
	}
	
	public void toNewDetail2(View v) {
		openDetailContent(1);
	}	
	
	public void toNewDetail3(View v) {
		openDetailContent(2);
	}	
	
	public void toNewDetail4(View v) {
		openDetailContent(3);
	}		
	
	private void openDetailContent(int index) {
		// Rows beyond the number of related IDs do nothing. The new page gets this page's title
		// and the related ID, and this page finishes, so each detail page replaces the previous
		// one.
		if (mRelativeNewsIDs != null && index < mRelativeNewsIDs.length) {	
			Intent toIntent = new Intent(this, NewsDetailPage.class);
			toIntent.putExtra("news_title", mTitle);
			toIntent.putExtra("newsId", mRelativeNewsIDs[index]);
			startActivity(toIntent);		
			finish();
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	    if (mWebView != null) {
	        mWebView.stopLoading();
	    }
	}
	
	private final static String TOURL = "http://wap.tool.carsite.example/API/GetNewsDetail.ashx?id=";	
	public final static String NEWS_CODING = "utf-8";	
}
