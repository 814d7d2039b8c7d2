/*
 * Base for the app's Application class. At start-up it measures the screen, runs the subclass
 * hooks for tabs, database and environment, reads the package version and starts a shake detector.
 * Results go into static fields, so any code can read screen size, density scale, version and
 * network state without a context. onCreate calls fillTabs, initDb and initEnv in that order after
 * initMetrics, so those hooks can already use dip2px and the screen size.
 */
package com.raldero.czx.lib;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.raldero.czx.R;
import com.raldero.czx.lib.db.BaseSQLiteHelper;
import com.raldero.czx.lib.utils.CrashHandler;
import com.raldero.czx.lib.utils.L;
import com.raldero.czx.lib.utils.ShakeDetector;
import com.raldero.czx.lib.utils.NetworkUtils;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {

	/**
	 * 6 * 1024 * 1024 = 6,291,456 bytes, the minimum heap size set by initCrashHandler.
	 */
	private static final int MIN_HEAP_SIZE = 6 * 1024 * 1024;
	private static final float HEAP_UTILIZATION = 0.75f;

	public static BaseSQLiteHelper mSQLiteHelper;

	// 屏幕的宽与高
	public static int mScreenWidth;
	public static int mScreenHeight;

	// 版本号
	public static int mVersionCode;
	// 版本名称
	public static String mVersionName;
	// 图片的资源目录
	public static String mImgDataDir;
	// 缓存资源目录
	public static String mCacheDataDir;
	// 客户端apk下载url
	public static String mApkDownloadUrl;
	// app的英文名字
	public static String mAppNameEN;
	// app的中文名字
	public static String mAppNameCN;

	// 当前的activity
	public static String mCurActivity;

	public static int resID = -1;
	// 标题栏右侧按钮的背景图片ID
	public static int rightBtnDrawable = R.drawable.common_title_bar_btn_selector;
	// 返回键的背景图片ID
	public static int leftBtnDrawable = R.drawable.common_title_bar_back_btn_selector;

	// 网络状态
	public static int mNetWorkState = NetworkUtils.NONE;

	abstract public void initEnv();

	abstract public void initDb();

	/**
	 * 集成首页面tabhost需要重写该方法
	 */
	abstract public void fillTabs();

	/**
	 * 退出程序
	 */
	abstract public void exitApp(Context context);

	// 摇一摇的监听
	public static ShakeDetector mShakedetector;

	@Override
	public void onCreate() {
		// The crash handler and heap tuning are installed only when L.DEBUG is false, so debug
		// builds skip both.
		if (!L.DEBUG) {
			// 注册崩溃日志处理
			initCrashHandler();
		}
		// 获取屏幕宽度
		initMetrics(this);

		fillTabs();
		// 初始化本地数据库
		initDb();

		initEnv();
		initLocalVersion();

		// 注册摇一摇监听器
		if (mShakedetector == null) {
			// The detector is held in a static field, so it is created and started only if none
			// exists yet.
			mShakedetector = new ShakeDetector(this);
			mShakedetector.start();
		}
	}

	/**
	 * 初始化crash异常日志系统
	 */
	private void initCrashHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// Heap tuning goes through the Dalvik VMRuntime class and runs together with the crash
		// handler setup.
		VMRuntime.getRuntime().setTargetHeapUtilization(HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(MIN_HEAP_SIZE);
	}

	/**
	 * Handed out by getTabActivitys without copying, so callers see and can change this same list.
	 */
	protected List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();
	// 底部栏图片索引
	protected static List<Integer> mTabIndex = new ArrayList<Integer>();
	// tab选中索引值
	protected static int curIndex = 0;

	public List<Class<?>> getTabActivitys() {
		return mTabActivitys;
	}

	public int getTabIndexPosition(int resid) {
		// resid is autoboxed, so this calls indexOf(Object); the result is -1 when the id is not
		// in the list.
		return mTabIndex.indexOf(resid);
	}

	public void setCurIndex(int index) {
		// curIndex is static, so the selected tab is shared by every instance.
		curIndex = index;
	}

	public int getCurIndex() {
		return curIndex;
	}

	// 获取版本号
	public void initLocalVersion() {
		// Any failure is swallowed, leaving mVersionCode at 0 and mVersionName null unless they
		// were set earlier.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVersionCode = pinfo.versionCode;
			mVersionName = pinfo.versionName;
		} catch (Exception e) {
		}
	}

	// 屏幕获取
	private void initMetrics(Context context) {
		DisplayMetrics curMetrics = context.getResources().getDisplayMetrics();
		// DensityDpi
		setDmDensityDpi(curMetrics.densityDpi);
		// Float division of the dpi by the 160-dpi baseline, e.g. 480 dpi gives 3.0 and 240 gives
		// 1.5.
		scale = getDmDensityDpi() / 160;

		// screenWidth、screenHeight
		mScreenWidth = curMetrics.widthPixels;
		mScreenHeight = curMetrics.heightPixels;
	}

	private static float dmDensityDpi = 0.0f;

	public static float getDmDensityDpi() {
		return dmDensityDpi;
	}

	public static void setDmDensityDpi(float dmDensityDpi) {
		BaseApplication.dmDensityDpi = dmDensityDpi;
	}

	private static float scale = 0.0f;

	public static int dip2px(float dipValue) {
		// Adds 0.5 before truncating, to round to the nearest pixel: 7 dip at scale 1.5 is 10.5,
		// plus 0.5 is 11. Until initMetrics runs, scale is 0 and every result is 0.
		return (int) (scale * dipValue + 0.5f);
	}

	public static int px2dip(float pxValue) {
		// Inverse of dip2px with the same rounding, e.g. 30 px at scale 3.0 gives 10; it relies on
		// initMetrics having set scale.
		return (int) (pxValue / scale + 0.5f);
	}
}
