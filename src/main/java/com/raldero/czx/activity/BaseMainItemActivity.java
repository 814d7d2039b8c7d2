/*
 * Shows one news category as a paged list split across two content views in a ViewFlipper: even
 * pages go to mNewsContent1 and odd pages to mNewsContent2, so the flipper turns whenever the page
 * parity changes. Subclasses set mCategory in setCategory, which onCreate calls before building
 * views and requesting data. initData fetches the category's data, caches a response that parses
 * and otherwise falls back to the cached copy for the same URL. The page bar, swipe gestures and
 * returns from the details screen all move the shared page index and then call updateInfo. A
 * one-time help popup is shown per version name.
 */
package com.raldero.czx.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseActivity;
import com.raldero.czx.lib.cache.ConfigCache;
import com.raldero.czx.lib.engine.io.AsyncHttpClient;
import com.raldero.czx.lib.engine.io.AsyncHttpResponseHandler;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.utils.NetworkUtils;
import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.lib.utils.StringUtils;
import com.raldero.czx.model.NewsPage;
import com.raldero.czx.model.NewsPrograms;
import com.raldero.czx.utils.MFirstPop;
import com.raldero.czx.utils.C;
import com.raldero.czx.view.MNewsContentView;
import com.raldero.czx.view.MNewsListPageBar;

public abstract class BaseMainItemActivity extends BaseActivity {

	private RelativeLayout parent;
	
	private MNewsContentView mNewsContent1, mNewsContent2;

	private AsyncHttpClient mClient = new AsyncHttpClient();

	private ViewFlipper mViewFlipper;
	private MNewsListPageBar mPageBar;
	private NewsPrograms mData;

	private Button mSetting;
	private Button mDownload;
	/**
	 * Category code assigned by the subclass; it goes into the request URL, the parsing call and
	 * both content views.
	 */
	public int mCategory;
	private Button mRefresh;
	/**
	 * Zero-based index of the page on screen; its parity tells which of the two content views
	 * holds it.
	 */
	private int page = 0;

	private ProgressDialog pd = null;
	/**
	 * Cleared when an item opens the details screen and set again when details returns RESULT_OK,
	 * so further taps start no second details screen meanwhile.
	 */
	private boolean newsItemEnable = true;

	private GestureDetector mGestureDetector;

	protected Handler mHandler = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must come before initView, which hands mCategory to both content views, and before
		// initData, which puts it in the URL.
		setCategory();

		initView();
		initData();
		
		checkIsFirst();
	}

	private void checkIsFirst() {
		// The key includes the version name, so each version name has its own first-run flag.
		int tag = PreferencesUtils.getIntPreference(BaseMainItemActivity.this,"user_config", AppApplication.mVersionName+"first_newlist", C.FIRST);
		if(tag == C.FIRST){
			final Handler mHandler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The popup is anchored to parent, so this retries every 300 ms until layout
					// has given parent a nonzero size, then stores C.UNFIRST so it is not shown
					// again.
					if(parent != null && parent.getWidth() > 0 && parent.getHeight() > 0){
						new MFirstPop(BaseMainItemActivity.this).getFirstPop(R.drawable.help1).showAtLocation(parent, Gravity.BOTTOM, 0, 0);
						PreferencesUtils.setIntPreferences(BaseMainItemActivity.this,"user_config", AppApplication.mVersionName+"first_newlist", C.UNFIRST);
						mHandler.removeCallbacks(this);
					}else{
						mHandler.postDelayed(this, 300);
					}
					
				}
			};
			mHandler.post(runnable);
			
		}
	}

	private void initData() {
		final String url = getNewsUrl();

		// 请求数据，先尝试联网获取，然后填充在本地
		mClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// Every load restarts at page 0: if the current page is odd the second view is
				// showing, and one showNext moves back to the view used for even pages.
				if (page % 2 != 0) {
					mViewFlipper.showNext();
				}
				page = 0;
				showProgressDialog();
			}

			@Override
			public void onSuccess(String content) {
				// When parsing yields null the cached copy for this URL is tried instead; only
				// content that parsed is written to the cache.
				mData = NewsPrograms.getNewsPrograms(mCategory, content);
				if (mData == null) {
					LoadDataFromLocation(url);
				} else {
					updateInfo(page);
					ConfigCache.setUrlCache(content, url);
				}

				// Runs in both branches so the page bar is positioned on the current page.
				initPagePar();
				mRefresh.setEnabled(true);
				closeProgressDialog();
			}

			@Override
			public void onFailure(Throwable error) {
				// The fallback runs one second later on mHandler; the refresh button is re-enabled
				// and the dialog closed only inside it.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						LoadDataFromLocation(url);
						mRefresh.setEnabled(true);
						closeProgressDialog();
					}
				}, 1000);
			}
		});
	}

	private void initPagePar() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// A left position of 0 is taken to mean the bar is not laid out yet, so start is
				// retried every 300 ms.
				if(mPageBar != null && mPageBar.getLeft() != 0){
					mPageBar.start(mPageBar.getLeft(), page);mHandler.removeCallbacks(this);
				}else{
					mHandler.postDelayed(this, 300);
				}
				
			}
		};
		mHandler.post(runnable);
	}

	private void showProgressDialog() {
		// Both dialog helpers post to mHandler, created with the activity, so they run on that
		// thread in the order posted; closing drops the dialog, so the next show builds a new one.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (pd == null) {
					pd = new ProgressDialog(BaseMainItemActivity.this);
					pd.setMessage(getString(R.string.getting_new_info));
				}
				pd.show();
			}
		});

	}

	private void closeProgressDialog() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (pd != null) {
					pd.cancel();
					pd = null;
				}
			}
		});
	}

	/**
	 * Shows the cached list if there is one and in both cases tells the user the refresh failed: a
	 * network dialog when there is no connection, a toast otherwise.
	 */
	protected void LoadDataFromLocation(String url) {
		String content = ConfigCache.getUrlCache(url);
		// With no cached content the views are left as they were.
		if (!StringUtils.isNull(content)) {
			mData = NewsPrograms.getNewsPrograms(mCategory, content);
			updateInfo(page);
			initPagePar();
		}

		if (NetworkUtils.getNetworkState(this) == NetworkUtils.NONE) {
			showWifiDiaLog();
		} else {
			MToastDialog.showMsg(this, getString(R.string.get_new_info_error));
		}
	}

	/**
	 * Fills the view matching the page's parity: page 3 goes to mNewsContent2, page 4 to
	 * mNewsContent1. Nothing changes while mData is null.
	 */
	private void updateInfo(int page) {
		if (mData != null) {
			NewsPage temp = mData.getNewsPage(page);
			if (page % 2 == 0) {
				mNewsContent1.setNewsList(temp.newsInfoList,mCategory);
			} else {
				mNewsContent2.setNewsList(temp.newsInfoList,mCategory);
			}
		}
	}

	private void initView() {

		parent = (RelativeLayout) findViewById(R.id.news_layout);
		
		mSetting = (Button) findViewById(R.id.btn_setting);
		mSetting.setOnClickListener(mSettingListener);

		mDownload = (Button) findViewById(R.id.btn_download);
		mDownload.setOnClickListener(mDownloadListener);

		mRefresh = (Button) findViewById(R.id.btn_refresh);
		mRefresh.setOnClickListener(mRefreshListener);

		mViewFlipper = (ViewFlipper) findViewById(R.id.flipper);

		// 用户滑动屏幕监听器
		mGestureDetector = new GestureDetector(mGestureListener);

		mNewsContent1 = (MNewsContentView) findViewById(R.id.news_content1);
		mNewsContent1.setCategory(mCategory);
		mNewsContent1.setListener(mItemClickListener);
			
		mNewsContent2 = (MNewsContentView) findViewById(R.id.news_content2);
		mNewsContent2.setCategory(mCategory);
		mNewsContent2.setListener(mItemClickListener);

		mPageBar = (MNewsListPageBar) findViewById(R.id.page_bar);
		mPageBar.setOnSelectionListener(mSelectionListener);
	}

	private String getNewsUrl() {
		return "http://wap.tool.carnews.example/GetDataInfoJsonV2.ashx?category="
				+ mCategory;
	}

	// 用户点击翻页条 更新翻页条后，自动更新ui
	private MNewsListPageBar.onSelectionListener mSelectionListener = new MNewsListPageBar.onSelectionListener() {

		@Override
		public void onSelection(String index) {
			// The bar index is 1-based and clamped to the last page. For example, "3" becomes page
			// 2. Until a list has loaded there is no page to show.
			if (mData == null) {
				return;
			}
			int mPage = Integer.parseInt(index) - 1;
			int pageSum = mData.getPageSum();

			if (mPage >= pageSum) {
				mPage = pageSum - 1;
			}
			// Flips only when parity differs, e.g. going from page 1 to page 3 keeps the same view
			// and only refills it.
			if (mPage % 2 != page % 2) {
				mViewFlipper.showNext();
			}
			page = mPage;
			updateInfo(page);

		}
	};

	/**
	 * Subclasses assign mCategory here; onCreate calls it before any view or request reads it.
	 */
	abstract void setCategory();

	private MNewsContentView.onItemOnClickListener mItemClickListener = new MNewsContentView.onItemOnClickListener() {

		@Override
		public void onClick(int index) {
			// 跳转到新闻详情
			if (mData != null && newsItemEnable) {
				newsItemEnable = false;
				Intent intent = new Intent(BaseMainItemActivity.this,
						NewsDetailsActivity.class);
				// The whole list travels with the page and index, and details can come back with a
				// different page.
				intent.putExtra("newsPrograms", mData);
				intent.putExtra("page", page);
				intent.putExtra("index", index);
				startActivityForResult(intent, C.NEWSDETAILSREQUESTCODE);

			}

		}
	};

	private View.OnClickListener mRefreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initData();
			// Stays disabled until the request succeeds or its delayed failure handler runs.
			mRefresh.setEnabled(false);
		}
	};

	private View.OnClickListener mSettingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BaseMainItemActivity.this,
					SettingActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mDownloadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BaseMainItemActivity.this,
					DownloadOfflineActivity.class);
			// This request code lets onActivityResult reload the list when the download screen
			// comes back with RESULT_OK.
			startActivityForResult(intent, C.DOWNLOADOFFLINEREQUESTCODE);

		}
	};

	// 用来判断ViewFlipper是前进还是后退
	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Flings that start below the flipper's bottom edge or move more than 100 px
			// vertically are not treated as page turns.
			if (e1.getY() > mViewFlipper.getBottom()
					|| Math.abs(e1.getY() - e2.getY()) > 100) {
				return false;
			}
			if (mData == null) {
				return false;
			}

			// A rightward fling of over 100 px at over 100 px/s goes back one page; on page 0 it
			// is consumed with no change.
			if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100) {
				if (page == 0) {
					return true;
				}
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(BaseMainItemActivity.this,
						R.anim.push_right_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(BaseMainItemActivity.this,
						R.anim.push_right_out));
				mViewFlipper.showPrevious();
				mPageBar.toLast();
				page--;
				updateInfo(page);
				return true;
			}
			// A leftward fling of the same size goes forward; on the last page (getPageSum() - 1)
			// it is consumed with no change.
			if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 100) {
				if (page == mData.getPageSum() - 1) {
					return true;
				}
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(BaseMainItemActivity.this,
						R.anim.push_left_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(BaseMainItemActivity.this,
						R.anim.push_left_out));
				mViewFlipper.showNext();
				mPageBar.toNext();
				page++;
				updateInfo(page);
				return true;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Each touch reaches the gesture detector first, and the views receive it only when the
		// detector does not consume it, so a handled fling is not also passed to the list.
		boolean flag = mGestureDetector.onTouchEvent(ev);

		if (!flag) {
			flag = super.dispatchTouchEvent(ev);
		}

		return flag;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Details returns the page it ended on; the flipper turns if parity changed, then the bar
		// and the content follow the new page.
		if (requestCode == C.NEWSDETAILSREQUESTCODE) {
			if (resultCode == RESULT_OK) {
				newsItemEnable = true;
				// 页面返回到当前页
				int mPage = data.getIntExtra("page", page);
				if (mPage % 2 != page % 2) {
					mViewFlipper.showNext();
				}
				page = mPage;

				initPagePar();
				updateInfo(page);

			}
		}

		else if (requestCode == C.DOWNLOADOFFLINEREQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// Refetches the list; the download screen's back() always sets RESULT_OK.
				initData();
			}
		}
	}
}
