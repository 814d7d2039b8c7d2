/*
 * Base activity that other screens extend to share three things: Umeng usage reporting tied to
 * resume and pause, an app-update check with two listener variants, and one progress dialog.
 * onCreate starts the page with the soft keyboard hidden. initUpdate and initManualUpdate both run
 * the shared check setup and then register a listener. Both listeners feed showUpdateInfo and
 * differ only in whether the no-update, non-Wi-Fi and timeout results appear as toasts. All
 * showProgress overloads end in the four-argument form, which stores the dialog in a single field,
 * so dismissProgress acts on the most recently shown dialog.
 */
package com.raldero.czx.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.raldero.czx.R;
import com.raldero.render.dialog.MToastDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class BasePage extends Activity {
	/**
	 * Set by the four-argument showProgress and reset to null by dismissProgress; null means no
	 * dialog is tracked.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing null takes the window-mode branch, so the keyboard starts hidden even if the
		// layout's first view is an editable field.
		hideInputMethod(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause, so the analytics session covers only the time this page
		// is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 隐藏键盘,若当前页面的键盘未显示,且调用时传入有效EditText，系统默认则也会调用此方法 若传入null，则页面不主动打开键盘
	 */
	protected void hideInputMethod(View view) {
		// With a view, the keyboard is closed at once through that view's window token;
		// HIDE_NOT_ALWAYS leaves it open if it was forced open.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// Without a view, no keyboard is closed directly; the window's soft input mode is set
			// so the keyboard stays hidden when the window gains focus.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * 手动升级
	 */
	public void initManualUpdate() {
		initUpdateInfo();
		// The manual listener reports the no-update, non-Wi-Fi and timeout results as toasts, as
		// well as offering an available update.
		UmengUpdateAgent.setUpdateListener(mManualUpdateListener);
	}

	/**
	 * 自动更新
	 */
	protected void initUpdate() {
		initUpdateInfo();
		// The auto listener stays silent unless an update exists.
		UmengUpdateAgent.setUpdateListener(mAutoUpdateListener);
	}

	/**
	 * Shared setup: it starts the check, turns off the agent's own popup so the registered
	 * listener decides what to show, sends download results to mDownloadListener and allows
	 * checking on mobile data.
	 */
	private void initUpdateInfo() {
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setOnDownloadListener(mDownloadListener);
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 非Wi-Fi网络下也检查更新
	}

	public UmengUpdateListener mAutoUpdateListener = new UmengUpdateListener() {

		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			showUpdateInfo(false, updateStatus, updateInfo);
		}
	};

	/**
	 * 升级
	 * */
	private void showUpdateInfo(boolean isShowInfos, int updateStatus, UpdateResponse updateInfo) {
		// isShowInfos gates only the informational toasts, and an available update always opens
		// the update dialog; statuses not listed here end with no feedback.
		switch (updateStatus) {
		case UpdateStatus.Yes: // has update
			UmengUpdateAgent.showUpdateDialog(BasePage.this, updateInfo);
			break;
		case UpdateStatus.No: // has no update
			if (isShowInfos) {
				MToastDialog.showMsg(BasePage.this, getString(R.string.latest_version));

			}
			break;
		case UpdateStatus.NoneWifi: // none wifi
			if (isShowInfos) {
				MToastDialog.showMsg(BasePage.this, getString(R.string.no_wifi_only_update_wifi));
			}
			break;
		case UpdateStatus.Timeout: // time out
			if (isShowInfos) {
				MToastDialog.showMsg(BasePage.this, getString(R.string.update_time_out));
			}
			break;
		}
	}

	/***
	 * 手动升级
	 */
	public UmengUpdateListener mManualUpdateListener = new UmengUpdateListener() {

		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			showUpdateInfo(true, updateStatus, updateInfo);
		}
	};

	/**
	 * download listen
	 */
	public UmengDownloadListener mDownloadListener = new UmengDownloadListener() {
		@Override
		public void OnDownloadEnd(int result) {
			// Only result codes 1 and 2 show a message; any other code ends silently.
			if (result == 1) {
				MToastDialog.showMsg(BasePage.this, getString(R.string.download_sucess));
			} else if (result == 2) {
				MToastDialog.showMsg(BasePage.this, getString(R.string.download_fail));
			}
		}
	};

	/**
	 * progress dialog
	 */
	protected void showProgress() {
		// Uses this activity as the context and no cancel listener, so the user cannot dismiss
		// this dialog.
		showProgress("Please wait", "progressing");
	}

	protected void showProgress(String title, String message) {
		showProgress(null, title, message, null);
	}

	protected void showProgress(Context mContext, String message) {
		showProgress(mContext, "", message, null);
	}

	protected void showProgress(Context mContext, String title, String message, DialogInterface.OnCancelListener mCancelListenner) {
		// A null context falls back to this activity.
		progressDialog = ProgressDialog.show(mContext == null ? BasePage.this : mContext, title, message);
		progressDialog.setCanceledOnTouchOutside(false);

		// The dialog can be cancelled with the back key only when a cancel listener is supplied;
		// touching outside it never cancels it.
		if (mCancelListenner == null) {
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(mCancelListenner);
		}
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			// Any exception from dismiss is ignored, so the reference is still cleared below.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}

}
