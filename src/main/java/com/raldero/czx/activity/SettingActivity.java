/*
 * A settings screen where one onClick routes taps to about, cache clearing, login or logout,
 * recommendations and the user agreement. Login state is read from LoginManager in onCreate and
 * again after any RESULT_OK return. The cache size label is refreshed in onResume and after
 * clearing. Clearing deletes the web image cache and the files under AppApplication.mCacheDataDir
 * on a worker thread. It then posts back through mHandler to toast the result, dismiss the
 * progress dialog and refresh the size.
 */
package com.raldero.czx.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseActivity;
import com.raldero.czx.lib.cache.WebImageCache;
import com.raldero.render.dialog.MCustomDialog;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.raldero.czx.lib.utils.FileUtils;
import com.raldero.czx.lib.utils.StringUtils;
import com.raldero.czx.parameters.MClearCacheParameters;
import com.raldero.czx.utils.DownLoadManager;
import com.raldero.czx.utils.LoginManager;
import com.raldero.czx.utils.C;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView mHot, mAgreement,mLogin, mAbout, mCacheSize, mExit;
	private LinearLayout mLoginLayout, mClear;

	/**
	 * Created on first use in clear_cache on the UI thread, so results posted from the worker
	 * thread run on the UI thread.
	 */
	private Handler mHandler;

	/**
	 * Set in initData; initCacheSize reads its configured cache size, which depends on onCreate
	 * having run before onResume.
	 */
	DownLoadManager mDownLoadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		// initView must come first, because UpdateIsLogin writes to mExit and mLogin.
		initData();
	}

	private void initData() {
		mDownLoadManager = new DownLoadManager(this);
		UpdateIsLogin(LoginManager.getInstance(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		initCacheSize();
	}

	private void initCacheSize() {

		// Converts the byte count from getConfigCacheSize into display text with
		// StringUtils.getCacheSize.
		mCacheSize.setText(StringUtils.getCacheSize(mDownLoadManager.getConfigCacheSize()));
	}

	/**
	 * When logged in, shows the exit label and puts the user name in mLogin. Otherwise, hides the
	 * exit label and shows the login string.
	 */
	private void UpdateIsLogin(LoginManager loginManager) {
		if (loginManager.isLogin()) {
			mExit.setVisibility(View.VISIBLE);
			mLogin.setText(loginManager.getUserName());
		} else {
			mExit.setVisibility(View.GONE);
			mLogin.setText(getString(R.string.login));
		}
	}

	private void initView() {
		initTitle();
		mLogin = (TextView) findViewById(R.id.setting_login);
		mExit = (TextView) findViewById(R.id.setting_exit);
		mLoginLayout = (LinearLayout) findViewById(R.id.setting_login_layout);
		mLoginLayout.setOnClickListener(this);

		mHot = (TextView) findViewById(R.id.hot_recommend);
		mHot.setOnClickListener(this);

		mAgreement = (TextView) findViewById(R.id.setting_user_agreement);
		mAgreement.setOnClickListener(this);
		mClear = (LinearLayout) findViewById(R.id.setting_cache_layout);
		mClear.setOnClickListener(this);
		mCacheSize = (TextView) findViewById(R.id.setting_cache_num);
		mAbout = (TextView) findViewById(R.id.setting_about);
		mAbout.setOnClickListener(this);
	}

	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.initCenterTitle(R.string.setting_title);
		mTitleBarView.initLeftButton("", mBackListener);
	}

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SettingActivity.this.finish();
		}
	};

	public void about() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	public void score() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the store page for this app's own package id; the catch toasts a message when no
		// app can handle the market URI.
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			MToastDialog.showMsg(this, "未找到可用的应用市场.");
		}
	}

	public void clear_cache() {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// The dialog is shown after the thread starts and dismissed only by the posted Runnable,
		// which runs once both deletions finish.
		final MCustomDialog progressDialog = new MCustomDialog(this, new MClearCacheParameters(this));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean clearResult = WebImageCache.clearCache(SettingActivity.this);
				final boolean clearResult2 = FileUtils.delAllFile(AppApplication.mCacheDataDir);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Reports success only when both the image-cache clear and the file
						// deletion returned true; one false shows the failure message.
						MToastDialog.showMsg(SettingActivity.this, clearResult && clearResult2 ? SettingActivity.this.getString(R.string.main_more_clear_cache_success) : SettingActivity.this.getString(R.string.main_more_clear_cache_failed));
						progressDialog.dismiss();
						initCacheSize();
					}
				});
			}
		});
		thread.start();
		progressDialog.show();

	}

	/**
	 * Works as a toggle: when logged in it logs out at once and refreshes the labels. Otherwise it
	 * opens LoginActivity for a result, which onActivityResult handles.
	 */
	public void login() {
		if (LoginManager.getInstance(this).isLogin()) {
			LoginManager.getInstance(this).exit();
			UpdateIsLogin(LoginManager.getInstance(this));
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, C.LOGINQUESTCODE);
		}
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view against the ids of the views registered with this listener in
		// initView.
		int id = v.getId();
		if (id == mAbout.getId()) {
			about();
		} else if (id == mClear.getId()) {
			clear_cache();
		} else if (id == mLoginLayout.getId()) {
			login();
		} else if (id == mHot.getId()){
			hot();
		}else if(id == mAgreement.getId()){
			agreement();
		}
	}

	private void agreement() {
		Intent intent = new Intent(this, AgreementActivity.class);
		// Passes the page title under the extra key activity_title.
		intent.putExtra("activity_title", "用户使用协议");
		startActivity(intent);
	}

	private void hot() {
		Intent intent = new Intent(this, HotRecommendActivity.class);
		startActivity(intent);
	}

	public void download() {
		Intent intent = new Intent(this, DownloadOfflineActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK refreshes the login display, whatever the requestCode.
		if (resultCode == RESULT_OK) {
			UpdateIsLogin(LoginManager.getInstance(this));
		}
	}
}
