/*
 * Robolectric tests for the information list tabs and the news detail page against the stub
 * server. open() starts the InformationPage host, may switch to the shopping or evaluation tab,
 * and returns the embedded list page; loaded() then waits for the first ten rows. The list is
 * inspected through the PullDownView's inner list and its adapter, whose last entry is the
 * load-more footer. Request logs and the ConfigCache entries keyed by list URL plus category show
 * whether pages came from the network or from the cache.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.raldero.czx.activity.NewsDetailPage;
import com.raldero.czx.activity.information.BaseInformationPage;
import com.raldero.czx.activity.information.InformationPage;
import com.raldero.czx.lib.cache.ConfigCache;
import com.raldero.czx.model.Information;
import com.raldero.czx.utils.EscapeUnescape;
import com.raldero.render.listview.PullDownView;
import com.raldero.render.listview.ScrollOverListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InformationTest extends ServerTest {

	private static final String LIST = "http://sitemap.carnews.example/app/getDataIntoJson.do";

	/**
	 * Last host started by open(); each call to open replaces it.
	 */
	private InformationPage host;

	private BaseInformationPage open(int tab) {
		host = start(InformationPage.class, null);
		if (tab > 0) {
			// Slot 0 of the id array is never used: tab 0 keeps the page the host shows first, 1
			// clicks shopping and 2 clicks evaluation.
			host.findViewById(new int[] { 0, R.id.tab_shopping, R.id.tab_evaluation }[tab]).performClick();
		}
		return child(host);
	}

	private static ScrollOverListView list(BaseInformationPage page) {
		return ((PullDownView) page.findViewById(R.id.pulldownview)).getListView();
	}

	private static int rows(BaseInformationPage page) {
		// A null adapter counts as zero rows, so waits can poll before the first load has
		// finished.
		ListAdapter a = list(page).getAdapter();
		return a == null ? 0 : a.getCount() - 1; // less the load-more footer
	}

	private static Information item(BaseInformationPage page, int position) {
		return (Information) list(page).getAdapter().getItem(position);
	}

	private BaseInformationPage loaded(int tab) {
		BaseInformationPage page = open(tab);
		Wait.until(() -> rows(page) == 10);
		return page;
	}

	@Test
	public void eachSubTabShowsItsCategoryAndLaterTheCachedPage() {
		// The news, evaluation and shopping tabs start at ids 10001, 10031 and 10061; the logged
		// shopping request shows that tab 1 asks for category 3, with the host lower-cased and the
		// parameters printed as a map.
		assertEquals("10001", item(loaded(0), 0).id);
		assertEquals("10031", item(loaded(2), 0).id);
		BaseInformationPage shopping = loaded(1);
		assertEquals("10061", item(shopping, 0).id);
		assertTrue(server.log.contains("sitemap.carnews.example/app/getdataintojson.do?{category=3, page=1_1}"));

		// Reopening shopping must fill ten rows at once from the cache, so the log size taken here
		// must not grow.
		int served = server.log.size();
		BaseInformationPage again = open(1);
		assertEquals(10, rows(again));
		assertEquals("10061", item(again, 0).id);
		assertEquals(served, server.log.size());
	}

	@Test
	public void loadMoreAppendsPagesUntilPageCountAndPullDownRefreshes() throws Exception {
		BaseInformationPage page = loaded(0);
		View footer = page.findViewById(R.id.pulldown_footer_text);
		server.stop(); // a failed load-more asks for the same page again
		((View) footer.getParent()).performClick();
		// The toast proves the failed load-more happened before the server comes back.
		Wait.until(() -> "数据加载失败，请稍后再试.".equals(lastToast()));
		server = new stub.ContentServer().start();
		((View) footer.getParent()).performClick();
		Wait.until(() -> rows(page) == 20);
		// Row 10 being 10011 shows the retry asked for page two again instead of skipping it.
		assertEquals("10011", item(page, 10).id);
		((View) footer.getParent()).performClick();
		Wait.until(() -> rows(page) == 30);
		assertEquals("10030", item(page, 29).id);
		// Three pages reach the page count, so the footer switches to its no-more text.
		assertEquals(page.getString(R.string.app_list_footer_more_over), ((TextView) footer).getText().toString());

		ScrollOverListView list = list(page);
		long t = SystemClock.uptimeMillis();
		// A down at y 10, a move to y 400 and an up drag the list downward, which reloads page
		// one; the last logged request confirms category 1, page 1_1.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		Wait.until(() -> rows(page) == 10);
		assertEquals("sitemap.carnews.example/app/getdataintojson.do?{category=1, page=1_1}", server.log.get(server.log.size() - 1));
	}

	@Test
	public void emptyAnswerSaysSoAndFailedRequestOffersRetry() throws Exception {
		server.stop();
		BaseInformationPage page = open(0);
		View error = page.findViewById(R.id.loadingError);
		// With the server stopped, the first load fails and the loading-error view appears.
		Wait.until(() -> error.getVisibility() == View.VISIBLE);

		server = new stub.ContentServer().start();
		// Tapping the error view retries, and a successful load hides the page info view.
		error.performClick();
		Wait.until(() -> rows(page) == 10);
		assertEquals(View.GONE, page.findViewById(R.id.mPageInfoView).getVisibility());

		serveNoData();
		// The category 2 cache entry is deleted so the evaluation tab has to ask the server and
		// gets the empty answer.
		ConfigCache.delUrlCache(LIST + "2");
		BaseInformationPage empty = open(2);
		TextView result = (TextView) empty.findViewById(R.id.loading_page_result);
		Wait.until(() -> result.isShown());
		assertEquals("未获取到信息", result.getText().toString());
	}

	@Test
	public void rowsWithoutIdAreDroppedAndPageCountKept() {
		// The category 1 cache is seeded with a row that has an empty id and page count 5, and a
		// row with id 7. Only the second row survives, yet the footer still offers more, so the 5
		// from the dropped row was kept.
		ConfigCache.setUrlCache("[{\"id\":\"\",\"title\":\"x\",\"pagecount\":5},{\"id\":\"7\",\"title\":\"y\",\"url\":\"a/7.html\"}]", LIST + "1");
		BaseInformationPage page = open(0);
		assertEquals(1, rows(page));
		assertEquals("7", item(page, 0).id);
		TextView footer = (TextView) page.findViewById(R.id.pulldown_footer_text);
		assertEquals(page.getString(R.string.app_list_footer_more), footer.getText().toString());
	}

	@Test
	public void tappingARowOpensItsDetail() {
		BaseInformationPage news = loaded(0);
		// Clicking the row view and calling performItemClick on the list both open NewsDetailPage
		// with the row's id: position 2 of news is 10003 and position 1 of evaluation is 10032.
		row(list(news), 2).performClick();
		Intent intent = nextStarted();
		assertEquals(NewsDetailPage.class.getName(), intent.getComponent().getClassName());
		assertEquals("10003", intent.getStringExtra("newsId"));

		BaseInformationPage evaluation = loaded(2);
		list(evaluation).performItemClick(row(list(evaluation), 1), 1, 1);
		assertEquals("10032", nextStarted().getStringExtra("newsId"));
	}

	@Test
	public void detailPageShowsTheArticleAndOpensRelatedOnes() {
		// The detail page loads its article from the newsId extra; the title, author, first
		// related title and the HTML handed to the WebView are checked once the title fills in.
		NewsDetailPage page = start(NewsDetailPage.class, new Intent().putExtra("newsId", "10002"));
		TextView title = (TextView) page.findViewById(R.id.news_detail_title);
		Wait.until(() -> title.getText().length() > 0);
		assertEquals("奥迪新MPV官方图发布", title.getText().toString());
		assertEquals("王强", ((TextView) page.findViewById(R.id.news_detail_author)).getText().toString());
		assertEquals("福特新两厢车谍照曝光", ((TextView) page.findViewById(R.id.news_relative_new1_title)).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.news_relative_new4_title)).getText().length() > 0);
		String html = Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.mDetailContent)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.startsWith("<p>奥迪新MPV官方图发布：本文介绍"));

		linkAfterAnErrorDismissesItsProgress((android.webkit.WebView) page.findViewById(R.id.mDetailContent),
				"http://sitemap.carnews.example/n/10003.html");

		// Tapping a related title starts a detail page for that id and finishes this one.
		page.findViewById(R.id.news_relative_new1_title).performClick();
		assertEquals("10003", nextStarted().getStringExtra("newsId"));
		assertTrue(page.isFinishing());

		// Without a newsId, the page shows an error toast and finishes straight away.
		NewsDetailPage missing = start(NewsDetailPage.class, new Intent());
		assertEquals("数据异常,暂无法加载", lastToast());
		assertTrue(missing.isFinishing());
	}

	@Test
	public void detailPageWithFewerThanFourRelatedNewsShowsThoseThereAre() throws Exception {
		// A two-article list leaves the second related slot empty, and tapping that slot must not
		// finish the page.
		serve("articles.json", articles(1, 2));
		NewsDetailPage page = start(NewsDetailPage.class, new Intent().putExtra("newsId", "10001"));
		TextView title = (TextView) page.findViewById(R.id.news_detail_title);
		Wait.until(() -> title.getText().length() > 0);
		assertEquals("奥迪新MPV官方图发布", ((TextView) page.findViewById(R.id.news_relative_new1_title)).getText().toString());
		assertEquals("", ((TextView) page.findViewById(R.id.news_relative_new2_title)).getText().toString());
		page.findViewById(R.id.news_relative_new2_title).performClick();
		assertFalse(page.isFinishing());
	}

	@Test
	public void unescapeDecodesBothForms() {
		// Both %uXXXX and %XX escapes are decoded, while a percent sign with no hex digits after
		// it stays as written.
		assertEquals("新车 A,B|c", EscapeUnescape.unescape("%u65B0%u8F66%20A%2CB%7Cc"));
		assertEquals("100%", EscapeUnescape.unescape("100%"));
	}
}
