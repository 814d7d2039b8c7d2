/*
 * Robolectric tests for the offline download screen and the service it starts. Each test sets the
 * shadow network type, opens the screen and runs the started DownLoadService by hand. It then taps
 * a bar's start button and waits on that bar's status text or on the request log of the inherited
 * stub server. The helpers find a bar by its view id, then read its status label or press its
 * button inside that bar. A final test calls ZipUtil.unzip directly on zip files built in a
 * temporary folder.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raldero.czx.activity.DownloadOfflineActivity;
import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.lib.utils.ZipUtil;
import com.raldero.czx.service.DownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTest {

	/**
	 * Controller of the service built by open(); it is kept so a test can destroy the running
	 * service before opening the screen again or when the test ends.
	 */
	private ServiceController<DownLoadService> service;

	/**
	 * Makes a connected network of the given ConnectivityManager type the active one, so the
	 * screen's Wi-Fi-only check sees Wi-Fi or mobile data as the test chooses.
	 */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** Opens the screen and runs the service it starts. */
	private DownloadOfflineActivity open() {
		DownloadOfflineActivity page = start(DownloadOfflineActivity.class, null);
		// Robolectric only records started services, so the intent the activity sent is read from
		// the shadow application and replayed on a service built here; startCommand(0, 1) passes
		// no flags and start id 1.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1);
		// Idling the main looper runs whatever the activity and service posted during start-up
		// before the test touches the views.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static View bar(Activity page, int id) {
		return page.findViewById(id);
	}

	/**
	 * Every bar uses the same child ids, so the status label and the button are looked up inside
	 * the bar's own view rather than across the whole screen.
	 */
	private static String status(Activity page, int barId) {
		return ((TextView) bar(page, barId).findViewById(R.id.download_item_statue)).getText().toString();
	}

	private static void tapStart(Activity page, int barId) {
		bar(page, barId).findViewById(R.id.download_item_button).performClick();
	}

	/**
	 * Counts logged zip requests: with an empty prefix it matches lines that begin with the host
	 * itself, and with "HEAD " it matches only lines that carry that method prefix.
	 */
	private static int zipRequests(stub.ContentServer server, String prefix) {
		int n = 0;
		for (String line : server.log) {
			n += line.startsWith(prefix + "wap.tool.carnews.example/zip/") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void screenShowsIdleBarsAndTheStoredWifiSwitch() {
		// A stored value of 2 is expected to show the unchecked Wi-Fi box asserted below.
		PreferencesUtils.setIntPreferences(RuntimeEnvironment.getApplication(), "user_info", "just_wifi", 2);
		DownloadOfflineActivity page = open();
		for (int id : new int[] { R.id.carbar, R.id.newsbar, R.id.evaluationbar, R.id.shoppingbar, R.id.pricebar }) {
			assertEquals("", status(page, id));
		}
		assertEquals("独家", ((TextView) bar(page, R.id.carbar).findViewById(R.id.download_item_name)).getText().toString());
		assertEquals(R.drawable.checkbox_unselect,
				shadowOf(page.findViewById(R.id.iv_download_wifi).getBackground()).getCreatedFromResId());
	}

	@Test
	public void downloadFetchesEveryZipOnceAndDropsOlderFiles() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// The evaluation bar writes into the "2" subfolder of the cache dir; a one-byte 9999.zip
		// is planted there as a file the list does not name.
		File folder = new File(BaseApplication.mCacheDataDir + "/2");
		folder.mkdirs();
		File old = new File(folder, "9999.zip");
		Files.write(old.toPath(), new byte[] { 1 });
		DownloadOfflineActivity page = open();
		tapStart(page, R.id.evaluationbar);
		Wait.until(() -> status(page, R.id.evaluationbar).equals("已完成 100.00%"));
		// Thirty files means every listed zip arrived and the planted file was removed rather than
		// kept beside them.
		assertEquals(30, folder.list().length);
		assertTrue(new File(folder, "10031.zip").isFile());
		assertFalse(old.exists());
		// One logged fetch per file shows that no zip was requested twice.
		assertEquals(30, zipRequests(server, ""));

		// A fresh service and screen run the same download over a folder that already holds all 30
		// zips.
		service.destroy();
		DownloadOfflineActivity again = open();
		tapStart(again, R.id.evaluationbar);
		// The second run counts as over once 30 HEAD checks are logged and the bar reads finished;
		// the plain fetch count staying at 30 then shows nothing was downloaded again.
		Wait.until(() -> zipRequests(server, "HEAD ") == 30 && status(again, R.id.evaluationbar).equals("已完成 100.00%"));
		assertEquals(30, zipRequests(server, ""));
		assertEquals(30, folder.list().length);
	}

	@Test
	public void aListShorterThanAPassDownloadsAllItHolds() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// The article list is replaced before the screen opens, so the pass can reach only the
		// three files asserted below instead of 30.
		serve("articles.json", articles(2, 3));
		DownloadOfflineActivity page = open();
		tapStart(page, R.id.evaluationbar);
		Wait.until(() -> status(page, R.id.evaluationbar).equals("已完成 100.00%"));
		assertEquals(3, new File(BaseApplication.mCacheDataDir + "/2").list().length);
	}

	@Test
	public void wifiOnlyRefusesWithoutWifiAndItsSwitchAsksFirst() {
		// On mobile data with no stored setting, starting a bar only shows the no-Wi-Fi toast and
		// fetches no zip.
		network(ConnectivityManager.TYPE_MOBILE);
		DownloadOfflineActivity page = open();
		tapStart(page, R.id.newsbar);
		assertEquals(page.getString(R.string.download_no_wifi), lastToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, zipRequests(server, ""));

		page.findViewById(R.id.iv_download_wifi).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Pressing the dialog's negative button stores 2; reading with a default of 1 proves the
		// value was written and not just defaulted.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, PreferencesUtils.getIntPreference(page, "user_info", "just_wifi", 1));

		page.findViewById(R.id.iv_download_wifi).performClick(); // back on at once
		// Reading with a default of 2 likewise proves that the second tap stored 1 without showing
		// any dialog.
		assertEquals(1, PreferencesUtils.getIntPreference(page, "user_info", "just_wifi", 2));
		network(ConnectivityManager.TYPE_WIFI);
		tapStart(page, R.id.newsbar);
		page.findViewById(R.id.iv_download_wifi).performClick(); // refused while downloading
		// No new dialog was created, so the latest one is still the earlier prompt.
		assertEquals(ask, ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedListShowsTheBarsError() {
		network(ConnectivityManager.TYPE_WIFI);
		// With the stub server stopped, the list request fails and the price bar shows its error
		// text.
		server.stop();
		DownloadOfflineActivity page = open();
		tapStart(page, R.id.pricebar);
		Wait.until(() -> status(page, R.id.pricebar).equals("下载错误，请重试"));
	}

	@Test
	public void backReturnsOk() {
		DownloadOfflineActivity page = open();
		// Back must finish the page with RESULT_OK; the service that open() started is destroyed
		// afterwards to end the test.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		service.destroy();
	}

	@Test
	public void unzipWritesTheEntriesOrSaysItCannot() throws Exception {
		// The zip holds a file in a subfolder, so a true result with both files written shows
		// unzip creates the folders its entries need.
		File dir = Files.createTempDirectory("zip").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "1.zip")))) {
			zip.putNextEntry(new ZipEntry("NewsDetails.html"));
			zip.write("<p>x</p>".getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("img/a.png"));
			zip.write(new byte[] { 1, 2 });
		}
		assertTrue(ZipUtil.unzip(dir.getPath(), "1.zip", dir.getPath() + "/out"));
		assertEquals("<p>x</p>", new String(Files.readAllBytes(new File(dir, "out/NewsDetails.html").toPath()), "UTF-8"));
		assertEquals(2, new File(dir, "out/img/a.png").length());
		// A text file saved under a zip name, and a name with no file behind it, must both make
		// unzip return false rather than throw.
		Files.write(new File(dir, "bad.zip").toPath(), "not found".getBytes("UTF-8"));
		assertFalse(ZipUtil.unzip(dir.getPath(), "bad.zip", dir.getPath() + "/out2"));
		assertFalse(ZipUtil.unzip(dir.getPath(), "none.zip", dir.getPath() + "/out3"));
	}
}
