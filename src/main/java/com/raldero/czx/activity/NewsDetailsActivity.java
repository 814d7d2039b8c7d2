/*
 * Shows one news item at a time from a paged list passed in the launching intent, and horizontal
 * flings step to the previous or next item across page boundaries. Two content views in a
 * ViewFlipper take turns: each accepted fling toggles viewIndex, moves page and index, starts a
 * background load into the newly chosen view and flips to it. Loads run on a cached thread pool
 * and report back through the shared loading listener, which clears isLoading and re-enables the
 * title-bar refresh and comment buttons. Flings are ignored while a load is running. Bottom
 * buttons open a comment screen (after login), a share popup and a font-size popup; opening either
 * popup closes the other.
 */
package com.raldero.czx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseActivity;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.raldero.czx.lib.utils.NetworkUtils;
import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.model.NewsInfo;
import com.raldero.czx.model.NewsPage;
import com.raldero.czx.model.NewsPrograms;
import com.raldero.czx.utils.LoginManager;
import com.raldero.czx.utils.MFirstPop;
import com.raldero.czx.utils.C;
import com.raldero.czx.view.MNewsDetailsContent;
import com.raldero.czx.view.MNewsDetailsContent.NewsDetailsLoadingListener;
import com.umeng.api.sns.UMSnsService;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class NewsDetailsActivity extends BaseActivity implements OnClickListener{
	private NewsPrograms mData;
	private MTitleBarView mTitleBarView;
	private ViewFlipper mViewFlipper;
	private GestureDetector mGestureDetector;
	private ThreadPoolExecutor mThreadPool;
	private MNewsDetailsContent mNewsDetails1;
	private MNewsDetailsContent mNewsDetails2;
	private Button mWrite;
	private Button mShare;
	private Button mFontSize;
	private Button mXinlang;
	private Button mtengxun;
	private LinearLayout mBottomLayout;
	/**
	 * Chooses the content view that holds the current item: 0 is mNewsDetails1 and 1 is
	 * mNewsDetails2. Each accepted fling toggles it.
	 */
	private int viewIndex = 0;
	private PopupWindow mSharePop;
	private PopupWindow mFontSizePop;
	private Button mFontBig;
	private Button mFontNormal;
	private Button mFontSmall;
	private TextView mRefresh;
	/**
	 * A pool thread sets this when a load starts, the listener callbacks clear it, and onFling
	 * reads it on the UI thread, so it is volatile.
	 */
	private volatile boolean isLoading;
	/**
	 * Created while the activity is constructed, so work posted here runs on that thread. It is
	 * passed to each content view's loading call.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Position of the shown item: the page within mData and the index within that page. Both come
	 * from the intent and are moved by flings.
	 */
	private int page;
	private int index;
	/**
	 * Shared by both content views, so whichever view finishes loading unlocks the controls.
	 */
	private NewsDetailsLoadingListener mDetailsLoadingListener = new NewsDetailsLoadingListener() {

		@Override
		public void finish(String id) {
			mRefresh.setEnabled(true);
			mWrite.setEnabled(true);
			isLoading = false;
			// Marks the item as read under its id, and only after a successful load.
			PreferencesUtils.setBooleanPreferences(NewsDetailsActivity.this, "newsIsReaded", id, true);
		}

		@Override
		public void error() {
			// The comment button stays disabled after an error, because only finish enables it
			// again.
			mRefresh.setEnabled(true);
			isLoading = false;
			if(NetworkUtils.getNetworkState(NewsDetailsActivity.this) == NetworkUtils.NONE){
				showWifiDiaLog();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before loadingData, which disables mWrite and mRefresh. initData must
		// also run first, because it supplies mData, page, index and the thread pool.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		initView();
		initData();
		loadingData(page, index);
		checkIsFirst();
	}
	private void checkIsFirst() {
		// The key includes the version name, so the help image shows once for each installed
		// version. A missing value defaults to C.FIRST.
		int tag = PreferencesUtils.getIntPreference(this, "user_config",
				AppApplication.mVersionName + "first_newsdetails", C.FIRST);
		if(tag == C.FIRST){
			// This local handler hides the field of the same name. The runnable reposts itself
			// every 300 ms until layout has given the flipper a size.
			final Handler mHandler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					// Wait until the flipper has been laid out before showing the help popup
					if(mViewFlipper != null && mViewFlipper.getWidth() > 0 && mViewFlipper.getHeight() > 0){
						new MFirstPop(NewsDetailsActivity.this)
						.getFirstPop(R.drawable.help2)
						.showAtLocation(mViewFlipper, Gravity.BOTTOM, 0, 0);
						PreferencesUtils.setIntPreferences(NewsDetailsActivity.this, "user_config",
								AppApplication.mVersionName + "first_newsdetails", C.UNFIRST);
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
		getIntentData();
		mThreadPool =  (ThreadPoolExecutor) Executors.newCachedThreadPool();
	}
	
	private void initView() {
		initTitle();
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		mBottomLayout = (LinearLayout) this.findViewById(R.id.bottom_layout);
		mGestureDetector = new GestureDetector(mGestureListener);
		mNewsDetails1 = (MNewsDetailsContent) findViewById(R.id.MNewsDetailsContent1);
		mNewsDetails1.setNewsDetailsLoadingListener(mDetailsLoadingListener);
		mNewsDetails2 = (MNewsDetailsContent) findViewById(R.id.MNewsDetailsContent2);
		mNewsDetails2.setNewsDetailsLoadingListener(mDetailsLoadingListener);
		mWrite = (Button) findViewById(R.id.btn_commend);
		mWrite.setOnClickListener(this);
		mShare = (Button) findViewById(R.id.btn_shared);
		mShare.setOnClickListener(this);
		mFontSize = (Button) findViewById(R.id.btn_fontSize);
		mFontSize.setOnClickListener(this);
	}
	private Task t;
	/**
	 * Disables the comment and refresh buttons at once, then queues the load on the pool.
	 */
	private void loadingData(final int page, final int index){
		// the view this load is for, taken now: a later fling toggles the field
		final int viewIndex = this.viewIndex;
		mWrite.setEnabled(false);
		mRefresh.setEnabled(false);
		mThreadPool.execute(new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The fields may have moved since this task was queued, for example after two fast
				// flings. A stale request skips loading and only re-enables refresh on the
				// handler's thread.
				if(NewsDetailsActivity.this.page == page && NewsDetailsActivity.this.index == index){
					isLoading = true;
					NewsPage temp = mData.getNewsPage(page);
					int programs = mData.getPrograms();
					if(viewIndex == 0){
						mNewsDetails1.loading(programs, temp.newsInfoList.get(index), mHandler);
					}else{
						mNewsDetails2.loading(programs, temp.newsInfoList.get(index), mHandler);
					}
				}else{
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mRefresh.setEnabled(true);
						}
					});
				}
			}
		}));
	}


	/**
	 * Page and index default to 0 when the extras are absent, which selects the first item.
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		mData = intent.getParcelableExtra("newsPrograms");
		page = intent.getIntExtra("page", 0);
		index = intent.getIntExtra("index", 0);
	}
	/**
	 * Closes both popups before finishing and returns the current page as the result.
	 */
	public void back(){
		dismissSharePop();
		dismissFontSizePop();
		Intent intent = new Intent();
		intent.putExtra("page", page);
		setResult(RESULT_OK, intent);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here. Repeats from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initTitle() {
		mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.initCenterTitle(R.string.main_title);
		mTitleBarView.initLeftButton("", backListener);
		// The right button is kept as mRefresh: loadingData disables it and the listener enables
		// it again.
		mRefresh = mTitleBarView.initRightButton("",mRefreshListener);
		mRefresh.setBackgroundResource(R.drawable.refresh_btn_selector);
	}
	
	private OnClickListener mRefreshListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			loadingData(page, index);
		}
	};

	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag =  mGestureDetector.onTouchEvent(ev);
		if(!flag){
			flag = super.dispatchTouchEvent(ev);
		}
		return flag;
	}
	private SimpleOnGestureListener mGestureListener = new SimpleOnGestureListener(){

		// Rejects drags with more than 100 px of vertical travel. A rightward move of over 100 px
		// at over 100 px/s horizontal speed means the previous item, and a leftward one means the
		// next item.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			dismissSharePop();
			dismissFontSizePop();
			float Y = Math.abs(e1.getY() - e2.getY());
			if (Y > 100) {
				return false;
			}
			// With no data or a load still running, the fling is ignored so the position cannot
			// move under a load in progress.
			if(mData == null || isLoading){
				return false;
			}
			if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100) {
				// At the first item of the first page there is nothing earlier, so the event is
				// consumed and the position stays.
				if(page == 0 && index == 0){
					return true;
				}
				if(t != null){
					t.cancel();
				}
				// Switches to the other view, which becomes the target of the following load.
				if(NewsDetailsActivity.this.viewIndex == 0){
					NewsDetailsActivity.this.viewIndex = 1;
				}else{
					NewsDetailsActivity.this.viewIndex =0;
				}
				// Stepping back from the first item of a page lands on the last item of the
				// previous page. That is index 6 when getPrograms() is 4 (seven a page) and 5 otherwise. For
				// example, page 3 index 0 becomes page 2 index 6.
				if(index == 0){
					if(mData.getPrograms() == C.PRICE){
						index = 6;
					}else{
						index = 5;
					}
					page --;
				}else{
					index--;
				}
				loadingData(page, index);
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(NewsDetailsActivity.this, R.anim.push_right_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(NewsDetailsActivity.this, R.anim.push_right_out));
				mViewFlipper.showPrevious();
			}
			if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 100) {
				NewsPage temp = mData.getNewsPage(page); 
				// At the last item of the last page (page equals getPageSum() - 1) there is
				// nothing later, so the event is consumed and the position stays.
				if(page == mData.getPageSum()-1 && index == temp.newsInfoList.size() - 1){
					return true;
				}
				if(t != null){
					t.cancel();
				}
				if(NewsDetailsActivity.this.viewIndex == 0){
					NewsDetailsActivity.this.viewIndex = 1;
				}else{
					NewsDetailsActivity.this.viewIndex =0;
				}
				// Rollover is tested against newsInfoSum, not the list size. With newsInfoSum 7,
				// index 6 on page 2 becomes index 0 on page 3.
				if(index == temp.newsInfoSum - 1){
					index = 0;
					page ++;
				}else{
					index++;
				}
				loadingData(page, index);
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(NewsDetailsActivity.this, R.anim.push_left_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(NewsDetailsActivity.this, R.anim.push_left_out));
				mViewFlipper.showNext();
			}
			// Also reached after a move. The base implementation returns false, so such a fling
			// still passes on to the views.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	@Override
	public void onClick(View v) {
		// Commenting needs a logged-in account; without one the login screen opens instead.
		if(v.getId() == mWrite.getId()){
			if(LoginManager.getInstance(this).isLogin()){
				changeSendCommend();
			}else{
				changeLogin();
			}
		}else if(v.getId() == mShare.getId()){
			// Pressing the same button again closes its popup.
			dismissFontSizePop();
			if(mSharePop != null && mSharePop.isShowing()){
				dismissSharePop();
			}else{
				showSharePop(v);
			}
		}else if(v.getId() == mFontSize.getId()){
			dismissSharePop();
			if(mFontSizePop != null && mFontSizePop.isShowing()){
				dismissFontSizePop();
			}else{
				showFontPop(v);
			}
		}
	}
	/**
	 * Also restores the button's unpressed background. Does nothing before the popup has been
	 * built.
	 */
	private void dismissFontSizePop(){
		if(mFontSizePop != null){
			mFontSizePop.dismiss();
			mFontSize.setBackgroundResource(R.drawable.font_size);
		}
	}
	private void dismissSharePop(){
		if(mSharePop != null){
			mSharePop.dismiss();
			mShare.setBackgroundResource(R.drawable.share_btn_unselected);
		}
	}
	private void showFontPop(View parent) {
		// The popup is built once and reused. The button backgrounds are refreshed from the stored
		// size on every show.
		if(mFontSizePop == null){
			LayoutInflater lay = LayoutInflater.from(this);
	        View view = lay.inflate(R.layout.fontsize_pop, null);
			mFontBig = (Button) view.findViewById(R.id.fontsize_big);
			mFontBig.setOnClickListener(mFontListener);
			mFontNormal = (Button) view.findViewById(R.id.fontsize_normal);
			mFontNormal.setOnClickListener(mFontListener);
			mFontSmall = (Button) view.findViewById(R.id.fontsize_small);
			mFontSmall.setOnClickListener(mFontListener);
			mFontSizePop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int size = PreferencesUtils.getIntPreference(this, "user_info", "fontSize", C.NORMAL);
		setFontSizeButtonBG(size);
		mFontSizePop.setOutsideTouchable(true);
		// A y offset equal to the bottom bar's height places the popup just above that bar.
		mFontSizePop.showAtLocation(parent, Gravity.BOTTOM, 0, mBottomLayout.getLayoutParams().height);
		mFontSize.setBackgroundResource(R.drawable.font_size_press);
	}
	private OnClickListener mFontListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismissFontSizePop();
			// Falls back to C.NORMAL if the clicked view matches none of the three buttons.
			int size = C.NORMAL;
			if(v.getId() == mFontBig.getId()){
				size = C.BIG;
			}else if(v.getId() == mFontNormal.getId()){
				size = C.NORMAL;
			}else if(v.getId() == mFontSmall.getId()){
				size = C.SMALL;
			}
			PreferencesUtils.setIntPreferences(NewsDetailsActivity.this, "user_info", "fontSize", size);
			// Only the visible content view is told to update, after the new size has been stored.
			if(viewIndex == 0){
				mNewsDetails1.updateFonSize();
			}else{
				mNewsDetails2.updateFonSize();
			}
		}
	};
	
	/**
	 * Resets all three buttons to unselected, then highlights the match. An unrecognised size
	 * leaves none highlighted.
	 */
	private void setFontSizeButtonBG(int size){
		mFontBig.setBackgroundResource(R.drawable.big_nomal);
		mFontNormal.setBackgroundResource(R.drawable.nomal_nomal);
		mFontSmall.setBackgroundResource(R.drawable.small_nomal);
		if(size == C.BIG){
			mFontBig.setBackgroundResource(R.drawable.big);
		}else if(size == C.NORMAL){
			mFontNormal.setBackgroundResource(R.drawable.nomal);
		}else if(size == C.SMALL){
			mFontSmall.setBackgroundResource(R.drawable.small);
		}
	}
	private OnClickListener mShareListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The share text is built from the current item's title and url.
			NewsPage temp = mData.getNewsPage(page);
			NewsInfo obj = temp.newsInfoList.get(index);
			String mShareContent = "亲爱的朋友们,“" + obj.title +"”这篇文章纯属“正能量”大家都去看看吧。车讯来之汽车的声音" + obj.url;
			dismissSharePop();
			if(v.getId() == mtengxun.getId()){
				// An account bound to the other service blocks sharing here and shows a message
				// instead.
				if("sinaweibo".equals(LoginManager.getInstance(NewsDetailsActivity.this).getBindType())){
					MToastDialog.showMsg(NewsDetailsActivity.this, "您已绑定其他帐号");
				}else{
					UMSnsService.shareToTenc(NewsDetailsActivity.this, mShareContent, null);
				}
			}else if(v.getId() == mXinlang.getId()){
				if("qqweibo".equals(LoginManager.getInstance(NewsDetailsActivity.this).getBindType())){
					MToastDialog.showMsg(NewsDetailsActivity.this, "您已绑定其他帐号");
				}else{
					UMSnsService.shareToSina(NewsDetailsActivity.this, mShareContent, null);
				}
			}
		}
	};
	/**
	 * Built lazily like the font popup and shown above the bottom bar. The share button shows its
	 * selected background while the popup is open.
	 */
	private void showSharePop(View parent) {
		if(mSharePop == null){
			LayoutInflater lay = LayoutInflater.from(this);
	        View view = lay.inflate(R.layout.share_pop, null);
			mXinlang = (Button) view.findViewById(R.id.share_xinlang);
			mXinlang.setOnClickListener(mShareListener);
			mtengxun = (Button) view.findViewById(R.id.share_tengxun);
			mtengxun.setOnClickListener(mShareListener);
			mSharePop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mSharePop.setOutsideTouchable(true);
		mSharePop.showAtLocation(parent, Gravity.BOTTOM, 0, mBottomLayout.getLayoutParams().height);
		mShare.setBackgroundResource(R.drawable.share_btn_selected);
	}
	private void changeLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	private void changeSendCommend() {
		Intent intent = new Intent(this, WriteCommendActivity.class);
		// Passes the current item's id. The result comes back to onActivityResult.
		intent.putExtra("newsId", mData.getNewsPage(page).newsInfoList.get(index).id);
		startActivityForResult(intent, C.COMMENTREQUEST);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, whatever the request code, reloads the current item.
		if(resultCode == RESULT_OK){
			loadingData(page, index);
		}
	}

}
