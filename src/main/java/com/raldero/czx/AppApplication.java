package com.raldero.czx;

import android.content.Context;
import android.os.Process;

import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.lib.db.BaseSQLiteHelper;
import com.raldero.czx.utils.C;

import java.io.File;

/**
 * 车资讯 Application: the tab pages of the main frame, the cache folders and the database.
 */
public class AppApplication extends BaseApplication {

	public static AppApplication instance;

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}

	@Override
	public void fillTabs() {
	}

	@Override
	public void initDb() {
		mSQLiteHelper = new BaseSQLiteHelper(this, C.MAPPNAME + ".db", 1);
	}

	/**
	 * 缓存与图片目录, under the app's own storage
	 */
	@Override
	public void initEnv() {
		File base = getExternalFilesDir(null);
		if (base == null) {
			base = getFilesDir();
		}
		mCacheDataDir = base.getPath() + C.M_CACHE;
		mImgDataDir = base.getPath() + C.M_IMG;
		new File(mCacheDataDir).mkdirs();
		new File(mImgDataDir).mkdirs();
	}

	@Override
	public void exitApp(Context context) {
		Process.killProcess(Process.myPid());
	}
}
