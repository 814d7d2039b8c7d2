/*
 * Sets up what BaseApplication holds for the whole app: the five tab pages and their radio button
 * ids, the SQLite helper, and the cache and image folders. It keeps itself in a static field so
 * other code can reach the application object, and it ends the app by killing its own process.
 */
package com.raldero.czx;

import android.content.Context;
import android.os.Process;

import com.raldero.czx.activity.information.InformationPage;
import com.raldero.czx.activity.models.ModelsPage;
import com.raldero.czx.activity.more.MorePage;
import com.raldero.czx.activity.picture.PicturePage;
import com.raldero.czx.activity.scrap.ScrapPage;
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
		// Set before super.onCreate, so anything the base class runs from its onCreate already
		// finds instance in place.
		instance = this;
		super.onCreate();
	}

	/**
	 * 首页的五个标签: their order is the start page index SetStartPage saves (0 资讯 … 3 图片).
	 */
	@Override
	public void fillTabs() {
		// mTabActivitys and mTabIndex are parallel lists: the page at index i belongs to the radio
		// button at index i, so both must keep the same order and length.
		mTabActivitys.add(InformationPage.class);
		mTabActivitys.add(ModelsPage.class);
		mTabActivitys.add(ScrapPage.class);
		mTabActivitys.add(PicturePage.class);
		mTabActivitys.add(MorePage.class);
		mTabIndex.add(R.id.rd_information);
		mTabIndex.add(R.id.rd_models);
		mTabIndex.add(R.id.rd_scrap);
		mTabIndex.add(R.id.rd_picture);
		mTabIndex.add(R.id.rd_more);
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
		// getExternalFilesDir returns null when shared storage is not available, and internal
		// files then hold both folders.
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
