/*
 * Robolectric tests of three things: the application's startup fields, the URL-keyed string cache
 * in ConfigCache, and the connectivity broadcast handling that sets BaseApplication.mNetWorkState.
 * Each test runs in the application Robolectric creates, so startup has already filled the fields
 * the first test reads.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.lib.cache.ConfigCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void startingTheApplicationFillsScreenVersionAndFolders() {
		assertTrue(BaseApplication.mScreenWidth > 0 && BaseApplication.mScreenHeight > 0);
		assertEquals("1.0", BaseApplication.mVersionName);
		assertTrue(new File(BaseApplication.mCacheDataDir).isDirectory());
		assertTrue(new File(BaseApplication.mImgDataDir).isDirectory());
	}

	@Test
	public void configCacheStoresReadsAndDeletesByUrl() {
		String url = "http://sitemap.carnews.example/app/getDataIntoJson.do1";
		// A URL never stored reads as null.
		assertNull(ConfigCache.getUrlCache(url));
		ConfigCache.setUrlCache("[{\"id\":\"1\"}]", url);
		assertEquals("[{\"id\":\"1\"}]", ConfigCache.getUrlCache(url));
		// delUrlCache returns a File for the entry, which must no longer exist afterwards.
		assertFalse(ConfigCache.delUrlCache(url).exists());
		assertNull(ConfigCache.getUrlCache(url));

		ConfigCache.setUrlCache("[]", url);
		// removeAllCache drops every entry, and a later store still works, so the cache stays
		// usable.
		ConfigCache.removeAllCache();
		assertNull(ConfigCache.getUrlCache(url));
		ConfigCache.setUrlCache("[]", url);
		assertEquals("[]", ConfigCache.getUrlCache(url));
	}

	@Test
	public void connectivityBroadcastSetsTheNetworkState() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadowed ConnectivityManager reports a connected Wi-Fi network before the broadcast
		// is sent.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is delivered on the main looper, so it is idled before the field is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A connected Wi-Fi network gives state 1, and no active network gives 0 below.
		assertEquals(1, BaseApplication.mNetWorkState);
		shadowOf(cm).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, BaseApplication.mNetWorkState);
	}
}
