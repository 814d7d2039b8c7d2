/*
 * Settings page with links to the store, start page choice, about and recommendations, plus a
 * cache clear. run() does two jobs on a background thread, chosen by whether progressDialog is
 * non-null: while the clear dialog is up it clears the web image cache and posts a Boolean,
 * otherwise it measures the cache and posts a size String. mUIHandler tells them apart by the
 * message object's type. onResume and onNewIntent refresh the size; clear_cache shows the dialog
 * first so run takes the clearing branch.
 */
package com.raldero.czx.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.parameters.MClearCacheParameters;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.lib.cache.WebImageCache;
import com.raldero.render.dialog.MCustomDialog;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;

/**
 * 更多页面
 * 
 */
public class MorePage extends BasePage implements Runnable {

	private TextView clearCacheText;
	private MCustomDialog progressDialog;

	/**
	 * Created in a field initializer on the main thread, so messages from run() are handled on the
	 * UI thread.
	 */
	private final Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				if (msg.obj instanceof String) {
					clearCacheText.setText("清除缓存  " + msg.obj);
				} else {
					// Any non-String object is the Boolean from WebImageCache.clearCache.
					boolean clearResult = (Boolean) msg.obj;
					MToastDialog.showMsg(
							MorePage.this,
							clearResult ? getString(R.string.main_more_clear_cache_success)
									: getString(R.string.main_more_clear_cache_failed));
					if (clearResult) {
						// After a successful clear the label is set straight to zero instead of
						// measuring again.
						clearCacheText.setText("清除缓存  0.0 B");
					}

					if (progressDialog != null) {
						progressDialog.dismiss();
						// Resetting to null makes later run() calls measure the size again instead
						// of clearing.
						progressDialog = null;
					}
				}
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		clearCacheText = (TextView) findViewById(R.id.clear_cache_text);
		initTitle();
	}

	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		mTitleBarView.initCenterTitle("更多").setTextColor(
				getResources().getColor(R.color.title_bar));
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Thread(this).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		new Thread(this).start();
	}

	public void jmupToMarket(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens this app's store entry; with no app able to handle the market scheme,
		// startActivity throws and the toast is shown instead.
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		try {
			startActivity(intent);
		} catch (Exception e) {
			MToastDialog.showMsg(this, "未安装对应市场");
		}
	}

	public void user_center(View v) {
		MToastDialog.showMsg(this, "个人中心是否可删掉,有没有登录没有任何用途");
	}

	public void set_start_page(View v) {
		startActivity(new Intent(this, SetStartPage.class));
	}

	public void toAbout(View v) {
		startActivity(new Intent(this, AboutPage.class));
	}

	public void toHotRecommend(View v) {
		startActivity(new Intent(this, HotRecommendPage.class));
	}

	public void clear_cache(View v) {
		// The dialog is built once and reused until a clear finishes and the handler drops it.
		if (progressDialog == null) {
			progressDialog = new MCustomDialog(MorePage.this,
					new MClearCacheParameters(MorePage.this));
		}
		progressDialog.show();
		new Thread(this).start();

	}

	@Override
	public void run() {
		Message mMsg = new Message();
		// progressDialog is the only signal for which job this thread does.
		if (progressDialog != null) {
			mMsg.obj = WebImageCache.clearCache(MorePage.this);
		} else {
			mMsg.obj = StringUtils
					.getCacheSize(WebImageCache.getConfigCacheSize());
		}
		mUIHandler.sendMessage(mMsg);
	}
}
