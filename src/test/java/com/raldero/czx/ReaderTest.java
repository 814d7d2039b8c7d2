/*
 * Exercises the news and price list screens, the article reader and the comment writer against the
 * stub server. List screens show six articles per page and alternate between two content views:
 * even page indices go in the first view and odd ones in the second. The reader is started from a
 * list item's captured intent, or directly with an intent carrying a NewsPrograms, page and index.
 * It unpacks each article to a local file and loads that file into a WebView. Because the WebView
 * shadows never finish a load on their own, tests call onPageFinished by hand before swiping or
 * reading state that depends on it. Expected titles come from articles.json, read once in a static
 * block.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.raldero.czx.activity.DownloadOfflineActivity;
import com.raldero.czx.activity.LoginActivity;
import com.raldero.czx.activity.NewsActivity;
import com.raldero.czx.activity.NewsDetailsActivity;
import com.raldero.czx.activity.PriceActivity;
import com.raldero.czx.activity.SettingActivity;
import com.raldero.czx.activity.WriteCommendActivity;
import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.lib.cache.ConfigCache;
import com.raldero.czx.lib.engine.io.AsyncHttpClient;
import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.model.NewsPrograms;
import com.raldero.czx.utils.LoginManager;
import com.raldero.czx.view.MNewsDetailsContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends ServerTest {

	@Before
	public void newProcess() {
		// LoginManager holds its instance in a static field, which outlives a single test in the
		// same JVM. Clearing it stops login state from leaking from one test into the next.
		ReflectionHelpers.setStaticField(LoginManager.class, "mInstance", null);
	}

	/**
	 * Reads the name shown on the image item of one content view. The text is empty until a page
	 * has been bound to that view.
	 */
	private static String cover(Activity page, int contentId) {
		return ((TextView) page.findViewById(contentId).findViewById(R.id.news_item_img_name)).getText().toString();
	}

	private static <T extends Activity> T list(Class<T> type) {
		T page = start(type, null);
		// The wait ends as soon as either the image item's name or the first text row's name has
		// text.
		Wait.until(() -> !cover(page, R.id.news_content1).isEmpty()
				|| !((TextView) page.findViewById(R.id.news_content1).findViewById(R.id.news_item_1).findViewById(R.id.news_name))
						.getText().toString().isEmpty());
		return page;
	}

	/** A horizontal swipe across the middle of the screen. */
	private static void swipe(Activity page, boolean toNext) {
		// The first idle finishes pending layout before the touch events. The second idle runs the
		// work the gesture posts.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// A swipe to the next page moves the finger right to left, from x 300 to x 20. The reverse
		// goes from 20 to 300. The move in between sits at the midpoint, x 160, all at y 150.
		float from = toNext ? 300 : 20, to = toNext ? 20 : 300;
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 150, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 150, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 150, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void categoryListShowsPagesByParitySwipesRefreshesAndHelpsOnce() {
		NewsActivity page = list(NewsActivity.class);
		assertEquals("丰田新SUV正式上市", cover(page, R.id.news_content1));
		// The help popup appears on the first list opening, and the second opening below must not
		// show a new one.
		Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		swipe(page, true);
		assertEquals(titleOf(7), cover(page, R.id.news_content2)); // page 1, odd: the second view
		swipe(page, true);
		assertEquals(titleOf(13), cover(page, R.id.news_content1)); // page 2, even: the first view
		swipe(page, false);
		swipe(page, false);
		swipe(page, false); // stays on the first page
		assertEquals(titleOf(1), cover(page, R.id.news_content1));

		// the page bar: dragging its tip to "3" and letting go shows the third page
		dragPageBarToThree(page);
		// The third page is page index 2. With six articles per page it starts at article 2 × 6 +
		// 1 = 13, and as an even index it is shown in the first view.
		assertEquals(titleOf(13), cover(page, R.id.news_content1));

		// Records the log size first, so the wait can tell when the refresh has sent a new
		// request. The refresh button is disabled until the load completes.
		int served = server.log.size();
		page.findViewById(R.id.btn_refresh).performClick();
		Wait.until(() -> server.log.size() > served && page.findViewById(R.id.btn_refresh).isEnabled());

		// Keeps the current help popup. The latest popup must still be this same object after a
		// second list opens and the looper runs for a second.
		PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		NewsActivity second = list(NewsActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(help, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// After two list openings, the version-prefixed "first_newlist" value in "user_config"
		// reads 2.
		assertEquals(2, PreferencesUtils.getIntPreference(second, "user_config", BaseApplication.mVersionName + "first_newlist", 1));
	}

	/** Drags the page bar's tip to "3" and lets go. */
	private static void dragPageBarToThree(Activity page) {
		View bar = page.findViewById(R.id.pagelayout);
		// Treats the bar as ten equal slots. x is the centre of the third slot, measured from
		// page_bar's left edge and shifted left by half the tip's width. For a bar 400 wide and a
		// tip 30 wide: slot = 40, and x = left + 80 + 20 − 15 = left + 85.
		int slot = bar.getWidth() / 10, tip = page.findViewById(R.id.tip).getWidth();
		float x = page.findViewById(R.id.page_bar).getLeft() + slot * 2 + slot / 2 - tip / 2;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("3", ((TextView) page.findViewById(R.id.tip)).getText().toString());
	}

	@Test
	public void pageBarDoesNothingWhileNoListIsLoaded() throws Exception {
		NewsActivity page = list(NewsActivity.class);
		// Removes the cached category-1 response, so the refresh below cannot fall back to the
		// cache and ends with no list.
		ConfigCache.delUrlCache("http://wap.tool.carnews.example/GetDataInfoJsonV2.ashx?category=1");
		serveNoData();
		page.findViewById(R.id.btn_refresh).performClick();
		Wait.until(() -> page.findViewById(R.id.btn_refresh).isEnabled());
		assertEquals(page.getString(R.string.get_new_info_error), lastToast());
		dragPageBarToThree(page);
		// With no list loaded, the drag changes the tip but the view still shows the first
		// article.
		assertEquals(titleOf(1), cover(page, R.id.news_content1));
	}

	private String titleOf(int n) {
		// n counts from 1, so article 1 is entry 0.
		return NEWS_TITLES[n - 1];
	}

	/** The first articles of category 1, as stubs/data/articles.json holds them. */
	private static final String[] NEWS_TITLES = new String[30];
	static {
		// If the data file cannot be read, or has fewer than 30 articles, the class fails to
		// initialise and every test in it fails.
		try {
			com.google.gson.JsonArray all = data("articles.json").getAsJsonArray("articles");
			for (int i = 0; i < 30; i++) {
				NEWS_TITLES[i] = all.get(i).getAsJsonObject().get("title").getAsString();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void failedListShowsTheCacheWithItsMessageOrTheNoNetworkDialog() throws Exception {
		// The first load fills the cache. With the server stopped, the next list shows the cached
		// articles together with the error toast.
		list(NewsActivity.class);
		server.stop();
		NewsActivity offline = start(NewsActivity.class, null);
		Wait.until(() -> !cover(offline, R.id.news_content1).isEmpty());
		assertEquals(offline.getString(R.string.get_new_info_error), lastToast());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the list show the "无网络连接" dialog instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(NewsActivity.class, null);
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
				&& "无网络连接".equals(String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
	}

	private static WebView article(NewsDetailsActivity reader, int contentId) {
		MNewsDetailsContent content = (MNewsDetailsContent) reader.findViewById(contentId);
		// Returns null until the article's WebView has been added as the content view's first
		// child.
		return content.getChildCount() == 0 ? null : (WebView) content.getChildAt(0);
	}

	/** Opens item index of the list's current page and waits for its article to be unpacked. */
	private static NewsDetailsActivity open(Activity list, int contentId, int itemId) {
		View item = list.findViewById(contentId).findViewById(itemId);
		(itemId == R.id.news_item_img ? item : item.findViewById(R.id.news_layout)).performClick();
		// The list starts the reader for a result. The test starts the reader itself with the
		// captured intent.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		return start(NewsDetailsActivity.class, intent);
	}

	private static String shown(NewsDetailsActivity reader, int contentId) throws Exception {
		Wait.until(() -> article(reader, contentId) != null && shadowOf(article(reader, contentId)).getLastLoadedUrl() != null);
		String url = shadowOf(article(reader, contentId)).getLastLoadedUrl();
		assertTrue(url.startsWith("file://"));
		return new String(Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8");
	}

	/** The article and then its comments finish loading, as the WebViews would report. */
	private static void finishLoading(NewsDetailsActivity reader, int contentId) {
		MNewsDetailsContent content = (MNewsDetailsContent) reader.findViewById(contentId);
		WebView page = (WebView) content.getChildAt(0), comments = (WebView) content.getChildAt(1);
		// Reports the article and then the comments WebView as finished, and idles so the reader's
		// follow-up work runs.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		shadowOf(comments).getWebViewClient().onPageFinished(comments, shadowOf(comments).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void readerShowsTheArticleMarksItReadAndSwipesAcrossPages() throws Exception {
		// A stored font size of 2 makes the reader use WebSettings.TextSize.SMALLER, as asserted
		// below.
		PreferencesUtils.setIntPreferences(RuntimeEnvironment.getApplication(), "user_info", "fontSize", 2);
		NewsActivity list = list(NewsActivity.class);
		NewsDetailsActivity reader = open(list, R.id.news_content1, R.id.news_item_7); // the sixth article
		assertTrue(shown(reader, R.id.MNewsDetailsContent1).contains(titleOf(6)));
		assertEquals(WebSettings.TextSize.SMALLER, article(reader, R.id.MNewsDetailsContent1).getSettings().getTextSize());
		finishLoading(reader, R.id.MNewsDetailsContent1);
		// The read flag is stored in "newsIsReaded" only once loading has been reported finished.
		assertTrue(PreferencesUtils.getBooleanPreference(reader, "newsIsReaded", "10006", false));

		swipe(reader, true); // the last of page 0 to the first of page 1
		assertTrue(shown(reader, R.id.MNewsDetailsContent2).contains(titleOf(7)));
		finishLoading(reader, R.id.MNewsDetailsContent2);
		// Back closes the reader with RESULT_OK and reports page 1, the page it ended on.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		assertEquals(1, shadowOf(reader).getResultIntent().getIntExtra("page", -1));
		// Passes the reader's result to the list by hand. The list then shows page 1, which is
		// odd, in its second view.
		shadowOf(list).receiveResult(new Intent(list, NewsDetailsActivity.class), Activity.RESULT_OK, shadowOf(reader).getResultIntent());
		assertEquals(titleOf(7), cover(list, R.id.news_content2));

		// back to page 0: its sixth item shows as read
		swipe(list, false);
		TextView sixth = (TextView) list.findViewById(R.id.news_content1).findViewById(R.id.news_item_7).findViewById(R.id.news_name);
		// Read articles are drawn in the main_news_time colour.
		assertEquals(list.getResources().getColor(R.color.main_news_time), sixth.getCurrentTextColor());
	}

	/** The 14 articles of category 7, as the reader of category 1 gets them: pages of 6, 6 and 2. */
	private static NewsPrograms fourteen() throws Exception {
		// Fetches category 7 as raw JSON and parses it with category 1, the way the category 1
		// reader receives its programs.
		String json = AsyncHttpClient.getString("http://wap.tool.carnews.example/GetDataInfoJsonV2.ashx?category=7");
		return NewsPrograms.getNewsPrograms(1, json);
	}

	private static NewsDetailsActivity reader(NewsPrograms programs, int page, int index) {
		return start(NewsDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class)
				.putExtra("newsPrograms", programs).putExtra("page", page).putExtra("index", index));
	}

	@Test
	public void readerNumbersThePagesAndStopsAtTheLastArticleOfAShortLastPage() throws Exception {
		NewsPrograms programs = fourteen();
		// 14 articles in pages of six give three pages, of 6, 6 and 2. Page numbers run 1 to 3,
		// while page indices run 0 to 2.
		assertEquals(3, programs.getPageSum());
		for (int i = 0; i < 3; i++) {
			assertEquals(i + 1, programs.getNewsPage(i).page);
		}
		// Page index 2, item 1 is the second of the last page's two articles, which is the last
		// article of all.
		NewsDetailsActivity reader = reader(programs, 2, 1);
		shown(reader, R.id.MNewsDetailsContent1);
		finishLoading(reader, R.id.MNewsDetailsContent1);
		swipe(reader, true); // nothing after the last article
		// The flipper still shows its first child, so the swipe loaded nothing.
		assertEquals(0, ((ViewFlipper) reader.findViewById(R.id.flipper)).getDisplayedChild());
	}

	@Test
	public void anArticleThatDoesNotUnpackShowsTheLoadError() throws Exception {
		NewsPrograms programs = fourteen();
		// Points the first article's zipPath at a PNG. Unpacking it fails, and the error tip
		// appears once the right button is enabled again.
		programs.getNewsPage(0).newsInfoList.get(0).zipPath = "http://wap.tool.carnews.example/images/car1.png";
		NewsDetailsActivity reader = reader(programs, 0, 0);
		Wait.until(() -> reader.findViewById(R.id.right_button).isEnabled());
		TextView error = (TextView) reader.findViewById(R.id.MNewsDetailsContent1).findViewById(R.id.pageinfo_error_tv);
		assertEquals(reader.getString(R.string.loading_page_error_tip1), error.getText().toString());
	}

	@Test
	public void aStaleLoadReenablesRefreshOnTheMainThread() throws Exception {
		NewsDetailsActivity reader = reader(fourteen(), 0, 2);
		shown(reader, R.id.MNewsDetailsContent1);
		finishLoading(reader, R.id.MNewsDetailsContent1);
		// one worker, held until both swipes are queued, so the first load is stale when it runs
		List<Throwable> thrown = new CopyOnWriteArrayList<>();
		// A single worker thread whose factory records uncaught exceptions. An error thrown off
		// the main thread then lands in thrown instead of being lost.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
			Thread t = new Thread(r);
			t.setUncaughtExceptionHandler((th, e) -> thrown.add(e));
			return t;
		});
		CountDownLatch hold = new CountDownLatch(1);
		// This task occupies the only worker until the latch opens, so the loads from both swipes
		// queue behind it.
		pool.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		// Swaps the reader's pool for the held one through reflection, before any swipe uses it.
		ReflectionHelpers.setField(reader, "mThreadPool", pool);
		swipe(reader, true);
		swipe(reader, true);
		hold.countDown();
		// Three tasks complete: the hold and the two queued loads.
		Wait.until(() -> pool.getCompletedTaskCount() == 3);
		// "[]" means no worker thread threw while handling the stale load.
		assertEquals("[]", thrown.toString());
		Wait.until(() -> reader.findViewById(R.id.right_button).isEnabled());
	}

	@Test
	public void readerStopsAtTheFirstArticleAndWrapsBackToASevenItemPage() throws Exception {
		PriceActivity list = list(PriceActivity.class);
		swipe(list, true);
		NewsDetailsActivity reader = open(list, R.id.news_content2, R.id.news_item_1); // page 1, index 0
		shown(reader, R.id.MNewsDetailsContent1);
		finishLoading(reader, R.id.MNewsDetailsContent1);
		// The price list's page 0 holds seven items, so swiping back from page 1, index 0 reaches
		// index 6.
		swipe(reader, false); // wraps to page 0, index 6
		assertTrue(shown(reader, R.id.MNewsDetailsContent2).contains(priceTitle(6)));

		NewsActivity news = list(NewsActivity.class);
		NewsDetailsActivity first = open(news, R.id.news_content1, R.id.news_item_img);
		shown(first, R.id.MNewsDetailsContent1);
		finishLoading(first, R.id.MNewsDetailsContent1);
		swipe(first, false); // nothing before the first article
		shadowOf(Looper.getMainLooper()).idle();
		// Swiping back from the very first article loads nothing into the second content view.
		assertEquals(0, ((MNewsDetailsContent) first.findViewById(R.id.MNewsDetailsContent2)).getChildCount());
	}

	private static String priceTitle(int index) throws Exception {
		// Price articles start at entry 90 of the data file, so index 6 is entry 96.
		return data("articles.json").getAsJsonArray("articles").get(90 + index).getAsJsonObject().get("title").getAsString();
	}

	@Test
	public void fontSizePopupMarksTheStoredSizeAndStoresTheChosenOne() throws Exception {
		NewsDetailsActivity reader = open(list(NewsActivity.class), R.id.news_content1, R.id.news_item_3);
		shown(reader, R.id.MNewsDetailsContent1);
		reader.findViewById(R.id.btn_fontSize).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View normal = pop.getContentView().findViewById(R.id.fontsize_normal);
		// With no size stored, the default marks the normal option with the nomal drawable.
		assertEquals(R.drawable.nomal, shadowOf(normal.getBackground()).getCreatedFromResId());
		pop.getContentView().findViewById(R.id.fontsize_big).performClick();
		// Choosing the big size stores 0. The article then reloads with TextSize.LARGER.
		assertEquals(0, PreferencesUtils.getIntPreference(reader, "user_info", "fontSize", 1));
		shadowOf(Looper.getMainLooper()).idle();
		Wait.until(() -> article(reader, R.id.MNewsDetailsContent1).getSettings().getTextSize() == WebSettings.TextSize.LARGER
				&& shadowOf(article(reader, R.id.MNewsDetailsContent1)).getLastLoadedUrl() != null);
	}

	@Test
	public void shareIsRefusedForTheOtherBoundAccount() throws Exception {
		// Binds the account to sinaweibo with a token. Sharing to Tencent is then refused with a
		// toast and closes the popup, while sharing to Sina raises no toast.
		PreferencesUtils.setStringPreferences(RuntimeEnvironment.getApplication(), LoginManager.USERINFO, LoginManager.KEY_BINDTYPE, "sinaweibo");
		PreferencesUtils.setStringPreferences(RuntimeEnvironment.getApplication(), LoginManager.USERINFO, LoginManager.KEY_USERTOKEN, "t");
		NewsDetailsActivity reader = open(list(NewsActivity.class), R.id.news_content1, R.id.news_item_3);
		shown(reader, R.id.MNewsDetailsContent1);
		reader.findViewById(R.id.btn_shared).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.share_tengxun).performClick();
		assertEquals("您已绑定其他帐号", lastToast());
		assertFalse(pop.isShowing());
		reader.findViewById(R.id.btn_shared).performClick();
		// Clears earlier toasts, so a null last toast means the Sina share showed none.
		ShadowToast.reset();
		pop.getContentView().findViewById(R.id.share_xinlang).performClick();
		assertNull(lastToast());
	}

	@Test
	public void commentNeedsLoginThenPostsAndTheReaderReloads() throws Exception {
		NewsDetailsActivity reader = open(list(NewsActivity.class), R.id.news_content1, R.id.news_item_3);
		shown(reader, R.id.MNewsDetailsContent1);
		finishLoading(reader, R.id.MNewsDetailsContent1);
		reader.findViewById(R.id.btn_commend).performClick();
		// Without a login, the comment button opens LoginActivity instead of the writer.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		AccountTest.registerUser("secret1");
		Wait.until(AccountTest.login("secret1")::isFinishing);
		reader.findViewById(R.id.btn_commend).performClick();
		Intent write = shadowOf(reader).getNextStartedActivityForResult().intent;
		WriteCommendActivity page = start(WriteCommendActivity.class, write);
		TextView send = (TextView) page.findViewById(R.id.right_button);
		send.performClick();
		// Sending empty text is refused with a toast and the page stays open.
		assertEquals(page.getString(R.string.comment_content_cant_null), lastToast());
		EditText text = (EditText) page.findViewById(R.id.comment_edittext);
		text.setText("动力 & 油耗都不错");
		// The counter shows 10, the length in characters of the text just set.
		assertEquals("10", ((TextView) page.findViewById(R.id.comment_num)).getText().toString());
		send.performClick();
		Wait.until(page::isFinishing);
		assertEquals("评论成功", lastToast());
		// Log entries are stored as host and path, so the comment post is matched by prefix.
		assertTrue(server.log.stream().anyMatch(l -> l.startsWith("comment.newsportal.example/load.auto")));

		// A RESULT_OK from the writer makes the reader reload the same article URL as before.
		String loaded = shadowOf(article(reader, R.id.MNewsDetailsContent1)).getLastLoadedUrl();
		shadowOf(reader).receiveResult(write, Activity.RESULT_OK, null);
		Wait.until(() -> article(reader, R.id.MNewsDetailsContent1) != null
				&& shadowOf(article(reader, R.id.MNewsDetailsContent1)).getLastLoadedUrl() != null);
		assertEquals(loaded, shadowOf(article(reader, R.id.MNewsDetailsContent1)).getLastLoadedUrl());

		WriteCommendActivity again = start(WriteCommendActivity.class, write);
		((EditText) again.findViewById(R.id.comment_edittext)).setText("再来一条");
		again.findViewById(R.id.right_button).performClick();
		// A second comment sent right after the first is refused with the interval toast, and the
		// writer stays open.
		Wait.until(() -> "发表评论间隔时间过短，请稍后再试！".equals(lastToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void settingAndDownloadButtonsOpenTheirScreensAndReturningReloads() {
		NewsActivity page = list(NewsActivity.class);
		page.findViewById(R.id.btn_setting).performClick();
		assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
		page.findViewById(R.id.btn_download).performClick();
		// The download screen is opened for a result. Returning RESULT_OK triggers a new list
		// request, which is logged with a lowercase path.
		Intent download = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(DownloadOfflineActivity.class.getName(), download.getComponent().getClassName());
		int served = server.log.size();
		shadowOf(page).receiveResult(download, Activity.RESULT_OK, null);
		Wait.until(() -> server.log.size() > served);
		assertTrue(server.log.get(served).startsWith("wap.tool.carnews.example/getdatainfojsonv2.ashx"));
	}
}
