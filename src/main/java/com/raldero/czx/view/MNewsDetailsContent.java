/*
 * Shows one news item's detail page followed by its comment page, loading the detail from an
 * offline zip downloaded in the background. loading stores the item and handler, then loadStart
 * rebuilds the web views, shows the loading page and starts DownLoadNewsThread. On success the zip
 * is unpacked and its NewsDetails.html loaded; the detail view's page-finished callback then loads
 * the comments, and the comment view's page-finished callback calls loadSucess. Download or unpack
 * failures go to loadError, with a message chosen by network state. loading must run before
 * loadSucess, loadError or updateFonSize, since they use the stored handler and item.
 */
package com.raldero.czx.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.raldero.czx.lib.utils.NetworkUtils;
import com.raldero.czx.lib.utils.ZipUtil;
import com.raldero.czx.model.NewsInfo;
import com.raldero.czx.service.DownLoadNewsThread;
import com.raldero.czx.utils.DownLoadManager;

public class MNewsDetailsContent extends LinearLayout {
	// 新闻类型
	private int mNewsType;
	// web容器
	private MWebView mNewsDetailsWebView;
	private MWebView mComment;
	// 结果page
	private MPageInfoView mPageInfo;
	// 点击的新闻
	private NewsInfo mNewsInfo;
	/**
	 * Each UI change in the load steps is posted here; the field stays null until loading runs.
	 */
	private Handler mHandler;
	private NewsDetailsLoadingListener mListener;
	private DownLoadNewsThread thread;
	private Context mContext;

	public MNewsDetailsContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public interface NewsDetailsLoadingListener {

		/**
		 * 新闻加载时的事件
		 * 
		 */
		void finish(String id);

		void error();

	}

	public void setNewsDetailsLoadingListener(
			NewsDetailsLoadingListener listener) {
		this.mListener = listener;
	}

	private WebViewClient commentClient = new WebViewClient() {
		// A failed comment page is only hidden here; this callback does not report an error to the
		// listener.
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Handle the error
			view.setVisibility(View.GONE);
		};

		public void onPageFinished(WebView view, String url) {
			loadSucess();
		}
	};

	private WebViewClient detailsClient = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			// Comments are fetched only after the detail page finishes, for whichever item
			// mNewsInfo holds at that moment.
			view.setVisibility(View.VISIBLE);
			mNewsDetailsWebView.scrollTo(0, 0);
			getCommentData(mNewsInfo.id);

		}
	};

	// 初始化WebView
	private void initWebView() {
		// Old views are destroyed before new ones replace them, so each load starts with fresh web
		// views.
		if (mNewsDetailsWebView != null)
			mNewsDetailsWebView.destroy();
		if (mComment != null)
			mComment.destroy();
		mPageInfo = new MPageInfoView(mContext);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mParams.topMargin = 100;
		mNewsDetailsWebView = new MWebView(mContext);
		mNewsDetailsWebView.setWebViewClient(detailsClient);
		mComment = new MWebView(mContext, false);
		mComment.setWebViewClient(commentClient);
		this.removeAllViews();
		// Both views are inserted at index 0, so the detail view ends up above the comment view.
		// The page info view is appended last with a 100-pixel top margin.
		this.addView(mComment, 0);
		this.addView(mNewsDetailsWebView, 0);
		this.addView(mPageInfo, mParams);
	}

	/**
	 * 新闻列表页点击新闻加载单个新闻
	 * 
	 * 
	 */
	public void loading(int NewsType, NewsInfo mNewsInfo, Handler mHandler) {
		this.mNewsInfo = mNewsInfo;
		this.mHandler = mHandler;
		this.mNewsType = NewsType;
		loadStart(NewsType, mNewsInfo);
	}

	private String getNewsPath(int NewsType, NewsInfo mNewsInfo) {
		if (mNewsInfo == null)
			return null;
		// Every item is unpacked into and read from the same newDetails folder, so NewsType is
		// unused and only a null item changes the result.
		return AppApplication.mCacheDataDir+"/newDetails";
	}

	// 下载当期新闻的离线zip包
	private void DownLoadZip(final int newsType, final NewsInfo newsInfo) {
		
		thread = new DownLoadNewsThread();
		thread.setContext(mContext);
		thread.setNewsType(newsType);
		thread.setNewsInfo(newsInfo);
		thread.setListener(new DownLoadManager.DownLoadOffLineListener() {

			@Override
			public void finish() {
				// The id checks ignore a download that finishes after the user has opened another
				// news item. The file read is mCacheDataDir/<newsType>/<id>.zip, and it is
				// unpacked into newDetails; a zip that does not unpack is a load error.
				if (newsInfo.id.equals(mNewsInfo.id)
						&& ZipUtil
								.unzip(
										AppApplication.mCacheDataDir +"/"+ newsType,
										newsInfo.id + ".zip", AppApplication.mCacheDataDir+"/newDetails"))
					upDateNews(newsType, newsInfo);
				else if (newsInfo.id.equals(mNewsInfo.id))
					loadError(mContext.getString(R.string.loading_page_error_tip1));
			}

			@Override
			public void error() {
				if (newsInfo.id.equals(mNewsInfo.id)) {
					// With no network the message is loading_page_error_tip2; otherwise it is
					// loading_page_error_tip1.
					if (NetworkUtils.getNetworkState(mContext) == NetworkUtils.NONE) {
						loadError(mContext.getString(R.string.loading_page_error_tip2));
					} else {
						loadError(mContext.getString(R.string.loading_page_error_tip1));
					}
				}

			}
		});
		thread.start();
	}

	private void upDateNews(int newsType,NewsInfo newsInfo) {
		// Checked again so that a download finishing for an item the user has left does not
		// replace the current page.
		if(newsInfo.id.equals(mNewsInfo.id))
		mNewsDetailsWebView.loadUrl(getHtmlPath(getNewsPath(newsType,
				mNewsInfo)));
	}

	private String getHtmlPath(String locationURL) {

		return "file://" + locationURL + "/NewsDetails.html";
	}


	public NewsInfo getmNewsInfo() {
		return mNewsInfo;
	}

	public void setmNewsInfo(NewsInfo mNewsInfo) {
		this.mNewsInfo = mNewsInfo;
	}

	/**
	 * 页面加载成功
	 */
	public void loadSucess() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 隐藏加载提示
				mPageInfo.hideLoadingInfo();
				if (mListener != null) {
					mListener.finish(mNewsInfo.id);
				}
			}
		});
	}

	/**
	 * 
	 * 页面加载发生错误
	 * 
	 */
	public void loadError(final String errorStr) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 显示错误提示
				mPageInfo.showLoadingError(errorStr);
				mNewsDetailsWebView.setVisibility(View.GONE);
				mComment.setVisibility(View.GONE);
				if (mListener != null) {
					mListener.error();
				}
			}
		});
	}

	/**
	 * 
	 * 页面开始加载
	 * 
	 */
	private void loadStart(final int newsType, final NewsInfo newsInfo) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 初始化WeiView
				initWebView();
				// 显示加载提示
				mPageInfo.showLoadingPage();
				mNewsDetailsWebView.setVisibility(View.GONE);
				mComment.setVisibility(View.GONE);
				DownLoadZip(newsType, newsInfo);
			}
		});

	}

	// 获取评论
	private void getCommentData(String id) {
		mComment.loadUrl("http://wap.tool.carnews.example/NewsCommons.aspx?id="+id);
		// The comment view is made visible at once and scrolled to the top while its page loads.
		mComment.setVisibility(View.VISIBLE);
		mComment.scrollTo(0, 0);
	}

	public void updateFonSize() {
		// Repeats the whole load with the stored type, item and handler, rebuilding both web views
		// and downloading the zip again.
		loading(mNewsType, mNewsInfo, mHandler);
	}

}
