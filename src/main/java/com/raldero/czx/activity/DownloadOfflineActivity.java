/*
 * Shows five download bars, one per news category, and relays progress from the download service
 * to them. onCreate builds the bars, applies the stored "just_wifi" setting to all five, registers
 * the progress receiver and starts DownLoadService. Each progress broadcast carries a
 * DownLoadTaskParams whose newsType picks the bar to update. The Wi-Fi-only checkbox is locked
 * while any bar is downloading, and turning it off needs confirmation. Leaving by the title button
 * or the back key always returns RESULT_OK.
 */
package com.raldero.czx.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseActivity;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.service.DownLoadService;
import com.raldero.czx.service.DownLoadTaskParams;
import com.raldero.czx.view.MDownloadBar;
import com.raldero.czx.utils.C;

public class DownloadOfflineActivity extends BaseActivity {

	private MTitleBarView mTitleBar;

	/**
	 * parseBroadCastInfo uses a task's newsType directly as the slot, with C.EXCLUSIVE mapped to
	 * 0, so each other bar must sit at the slot equal to its category code.
	 */
	private MDownloadBar[] mDownloadBar;

	private ImageView mJustWIFI;

	protected DownLoadOfflineProgressReciver mReciver;

	/**
	 * Only intents with this action are registered for and handled by the receiver.
	 */
	public static final String DOWNLOADPROGRESSBROADCAST = "com.cn.raldero.czx.downloadprogress";

	/**
	 * C.ON or C.OFF, read from the "just_wifi" preference with C.ON as default, and pushed to
	 * every bar whenever it changes.
	 */
	private int mWifiType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_download);
		initView();
		initWifi();
		registerBroadcast();
		// The receiver is registered first, so it is in place before the service is started.
		startDownLoadService();
	}

	private void initWifi() {
		mWifiType = PreferencesUtils.getIntPreference(this, "user_info",
				"just_wifi", C.ON);
		if(mWifiType == C.ON){
			mJustWIFI.setBackgroundResource(R.drawable.checkbox_selected);
		}
		else {
			mJustWIFI.setBackgroundResource(R.drawable.checkbox_unselect);
		}
		
		setWifiToDownLoadBar();
	}

	private void setWifiToDownLoadBar() {
		// Walks slots 0 to 4, all filled in initView, so initView must run before this.
		for(int i=0;i<5;i++){
			mDownloadBar[i].setmDownLoadWifiStatues(mWifiType);
		}
	}

	private void registerBroadcast() {
		mReciver = new DownLoadOfflineProgressReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DOWNLOADPROGRESSBROADCAST);
		registerReceiver(mReciver, intentFilter);
	}

	private void startDownLoadService() {
		startService(new Intent(this,DownLoadService.class));
	}

	private void initView() {

		initTitle();

		mDownloadBar = new MDownloadBar[5];

		mDownloadBar[1] = (MDownloadBar) findViewById(R.id.newsbar);
		mDownloadBar[1].setBackGround(R.drawable.list_item_middle_normal);
		mDownloadBar[1].setName(getString(R.string.download_news));
		mDownloadBar[1].setNewsType(C.NEWS);

		mDownloadBar[3] = (MDownloadBar) findViewById(R.id.shoppingbar);
		mDownloadBar[3].setBackGround(R.drawable.list_item_middle_normal);
		mDownloadBar[3].setName(getString(R.string.download_shopping));
		mDownloadBar[3].setNewsType(C.SHOPPING);

		mDownloadBar[2] = (MDownloadBar) findViewById(R.id.evaluationbar);
		mDownloadBar[2].setBackGround(R.drawable.list_item_middle_normal);
		mDownloadBar[2].setName(getString(R.string.download_evaluation));
		mDownloadBar[2].setNewsType(C.EVALUATION);

		mDownloadBar[4] = (MDownloadBar) findViewById(R.id.pricebar);
		mDownloadBar[4].setBackGround(R.drawable.list_item_bottom_normal);
		mDownloadBar[4].setName(getString(R.string.download_price));
		mDownloadBar[4].setNewsType(C.PRICE);

		mDownloadBar[0] = (MDownloadBar) findViewById(R.id.carbar);
		mDownloadBar[0].setBackGround(R.drawable.list_item_top_normal);
		mDownloadBar[0].setName(getString(R.string.download_exclusive));
		mDownloadBar[0].setNewsType(C.EXCLUSIVE);
		
		mJustWIFI = (ImageView) findViewById(R.id.iv_download_wifi);
		mJustWIFI.setOnClickListener(mWifiListener);
	}

	private View.OnClickListener mWifiListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The setting cannot change while any bar reports DOWNLOADING.
			if(checkIsDownloading()){
				return;
			}
			
			// Turning the option off goes through a confirmation dialog; turning it on is applied
			// and saved at once.
			if(mWifiType == C.ON){
				showCloseWifiDiaLog();
			}
			else {
				mWifiType = C.ON;
				mJustWIFI.setBackgroundResource(R.drawable.checkbox_selected);
				PreferencesUtils.setIntPreferences(DownloadOfflineActivity.this,
						"user_info", "just_wifi", mWifiType);
				setWifiToDownLoadBar();
			}
		}
	};

	private void showCloseWifiDiaLog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否关闭仅Wifi网络下离线下载？").setTitle("提醒");

		// The negative button performs the switch-off and saves it; the positive button only
		// dismisses.
		builder.setNegativeButton("关闭", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mWifiType = C.OFF;
				mJustWIFI
						.setBackgroundResource(R.drawable.checkbox_unselect);
				PreferencesUtils.setIntPreferences(DownloadOfflineActivity.this,
						"user_info", "just_wifi",mWifiType);
				setWifiToDownLoadBar();
				dialog.dismiss();

			}
		});

		builder.setPositiveButton("取消", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	private boolean checkIsDownloading() {
		for(int i=0;i<5;i++){
			if(mDownloadBar[i].getTaskType() == DownLoadTaskParams.DOWNLOADING)
				return true;
		}
		return false;
	}

	private void initTitle() {
		mTitleBar = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBar.initCenterTitle(R.string.download_offline);
		mTitleBar.initLeftButton("", mBackListener);
	}

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			back();
		}
	};

	private class DownLoadOfflineProgressReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DOWNLOADPROGRESSBROADCAST)) {
				parseBroadCastInfo(intent);
			}
		}

		private void parseBroadCastInfo(Intent intent) {

			if (intent != null) {
				DownLoadTaskParams task = intent
						.getParcelableExtra("downloadparams");
				// C.EXCLUSIVE is remapped to slot 0; any other type is used as the index as is,
				// e.g. a newsType of 3 updates mDownloadBar[3].
				int index = task.newsType;
				if(index == C.EXCLUSIVE){
					index = 0;
				}
				MDownloadBar mBar = mDownloadBar[index];
				updateDownLoadBar(mBar, task);
			}
		}

		public void updateDownLoadBar(MDownloadBar bar,
				DownLoadTaskParams task) {

			bar.setTask(task);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration done in onCreate.
		if (mReciver != null) {
			unregisterReceiver(mReciver);
		}
	}
	
	/**
	 * Always reports RESULT_OK, which makes the list screen reload its data.
	 */
	protected void back() {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first press triggers back; key repeats fall through to the default
			// handling.
			if (event.getRepeatCount() == 0) {
				back();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
