/*
 * Shows a full-screen background image, waits 2500 ms on a background thread, then starts
 * MainTabFrame and closes. The starting tab comes from the stored start_page preference,
 * defaulting to C.INFORMATION. It is handed over through BaseApplication.setCurIndex, which
 * MainTabFrame reads when it builds its tabs.
 */
package com.raldero.czx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.raldero.czx.R;
import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.utils.C;
import com.umeng.analytics.MobclickAgent;

public class OOBE extends BasePage implements Runnable {

	private static final int OOBE_WAIT_TIMEOUT = 2500;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		initContentView();
		new Thread(this).start();
	}
	
	private void initContentView() {
		FrameLayout mFrameLayout = new FrameLayout(this);
		mFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mFrameLayout.setBackgroundResource(R.drawable.oobe_info);
		setContentView(mFrameLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press is swallowed, so the wait cannot be cut short; other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
	
	public void run() {
		try {
			// An interrupted sleep only shortens the wait; the switch to the main screen still
			// happens.
			Thread.sleep(OOBE_WAIT_TIMEOUT);
		} catch (Exception e) {
		}
		toMain();
		finish();
	}
	private void toMain() {
		int mStartPage = PreferencesUtils.getIntPreference(this, "user_config", "start_page", C.INFORMATION);
		((BaseApplication) getApplication()).setCurIndex(mStartPage);
		Intent toIntent = new Intent(this, MainTabFrame.class);
		startActivity(toIntent);
	}
}
