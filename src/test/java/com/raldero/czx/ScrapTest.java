/*
 * Covers the scrap section's article and video lists, the video adapter, and the video detail and
 * player pages, all against the stub server. ScrapPage hosts both tabs: the video list is its
 * default child, and a tab click selects the article list. Each list sits in a PullDownView whose
 * adapter adds one footer row. Clicking that footer loads the next page, until the footer shows
 * the no-more text. Loads finish off the test thread, so counts are polled with Wait.until.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldero.czx.activity.NewsDetailPage;
import com.raldero.czx.activity.scrap.NewsVideoDetailPage;
import com.raldero.czx.activity.scrap.NewsVideoDetailPage2;
import com.raldero.czx.activity.scrap.NewsVideoPlayPage;
import com.raldero.czx.activity.scrap.ScrapArticlePage;
import com.raldero.czx.activity.scrap.ScrapPage;
import com.raldero.czx.activity.scrap.ScrapVideoPage;
import com.raldero.czx.adapter.CCFVideoAdapter;
import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.model.InformationForCCF;
import com.raldero.render.listview.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrapTest extends ServerTest {

	private static ListView list(android.app.Activity page) {
		return ((PullDownView) page.findViewById(R.id.pulldownview)).getListView();
	}

	private static int rows(android.app.Activity page) {
		ListAdapter a = list(page).getAdapter();
		// The adapter counts the footer row too, so one is subtracted. A missing adapter counts as
		// zero rows.
		return a == null ? 0 : a.getCount() - 1;
	}

	/**
	 * The footer text's parent is the footer row that takes the click.
	 */
	private static void more(android.app.Activity page) {
		((View) page.findViewById(R.id.pulldown_footer_text).getParent()).performClick();
	}

	private ScrapArticlePage articles() {
		ScrapPage host = start(ScrapPage.class, null);
		host.findViewById(R.id.tab_article).performClick();
		return child(host);
	}

	@Test
	public void articlesLoadToTheEndOpenAndComeFromCacheLater() {
		ScrapArticlePage page = articles();
		Wait.until(() -> rows(page) == 10);
		more(page);
		// The second page adds four articles to the first ten. A third click loads nothing, shows
		// the no-more text and leaves the count at 14.
		Wait.until(() -> rows(page) == 14);
		more(page);
		TextView footer = (TextView) page.findViewById(R.id.pulldown_footer_text);
		Wait.until(() -> page.getString(R.string.app_list_footer_more_over).equals(footer.getText().toString()));
		assertEquals(14, rows(page));

		// Row 3 opens NewsDetailPage with that article's newsId.
		list(page).performItemClick(row(list(page), 3), 3, 3);
		Intent detail = nextStarted();
		assertEquals(NewsDetailPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("10159", detail.getStringExtra("newsId"));

		// Opening the tab again shows the first ten rows without a new server request, so they
		// come from the cache.
		int served = server.log.size();
		ScrapArticlePage again = articles();
		assertEquals(10, rows(again));
		assertEquals(served, server.log.size());
	}

	@Test
	public void videosShowTwoARowLoadMoreAndOpenTheTappedOne() {
		ScrapVideoPage page = child(start(ScrapPage.class, null));
		// Videos sit two to a row. The first load fills three rows, and the next page adds one
		// more.
		Wait.until(() -> rows(page) == 3);
		more(page);
		Wait.until(() -> rows(page) == 4);
		View row = row(list(page), 1);
		assertEquals("新车静态讲解", ((TextView) row.findViewById(R.id.ccf_video_item_title1)).getText().toString());
		// Clicking the right-hand item of row 1 opens that video's detail page.
		row.findViewById(R.id.ccf_video_item2).performClick();
		Intent detail = nextStarted();
		assertEquals(NewsVideoDetailPage2.class.getName(), detail.getComponent().getClassName());
		assertEquals("40004", detail.getStringExtra("newsId"));
	}

	@Test
	public void videoAdapterPutsTwoVideosInEachRow() {
		List<InformationForCCF> videos = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			InformationForCCF v = new InformationForCCF();
			v.id = "v" + i;
			videos.add(v);
		}
		CCFVideoAdapter adapter = new CCFVideoAdapter(start(NewsVideoDetailPage.class, new Intent().putExtra("newsurl", "u")), null);
		adapter.addDatas(videos);
		// Five videos make ceil(5 / 2) = 3 rows. In the last row, the left item's tag is 4 and the
		// right item is invisible. In row 1, the right item's tag 3 points to "v3".
		assertEquals(3, adapter.getCount());
		View last = adapter.getView(2, null, null);
		assertEquals(4, last.findViewById(R.id.ccf_video_item1).getTag());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.ccf_video_item2).getVisibility());
		assertEquals("v3", adapter.getSpeicalItem((Integer) adapter.getView(1, null, null).findViewById(R.id.ccf_video_item2).getTag()).id);
	}

	@Test
	public void videoDetailShowsTheVideoRelatedOnesAndPlays() {
		NewsVideoDetailPage2 page = start(NewsVideoDetailPage2.class, new Intent().putExtra("newsId", "40002"));
		TextView title = (TextView) page.findViewById(R.id.news_detail_title);
		Wait.until(() -> title.getText().length() > 0);
		assertEquals("赛道圈速实测", title.getText().toString());
		assertEquals("拆车坊", ((TextView) page.findViewById(R.id.news_detail_media)).getText().toString());
		assertEquals("王强", ((TextView) page.findViewById(R.id.news_detail_author)).getText().toString());
		assertEquals("赛道圈速实测·看点", ((TextView) page.findViewById(R.id.news_detail_littitle)).getText().toString());
		View cover = page.findViewById(R.id.news_detail_video_pic);
		// The cover is as wide as the screen, with height in the ratio 333/500. For a 1080-pixel
		// screen that gives 1080 × 333 / 500 = 719 after integer division.
		assertEquals(BaseApplication.mScreenWidth, cover.getLayoutParams().width);
		assertEquals(BaseApplication.mScreenWidth * 333 / 500, cover.getLayoutParams().height);

		ListView related = (ListView) page.findViewById(R.id.recommend_videos);
		// Two related videos fit in one row. The right-hand item in that row opens video 40003.
		assertEquals(2, related.getAdapter().getCount());
		row(related, 0).findViewById(R.id.ccf_video_item2).performClick();
		assertEquals("40003", nextStarted().getStringExtra("newsId"));

		page.toOpenPlay(null);
		Intent play = nextStarted();
		assertEquals(NewsVideoPlayPage.class.getName(), play.getComponent().getClassName());
		assertEquals("http://video.carsite.example/v/40002.html", play.getStringExtra("newsurl"));

		// Without a newsId, the page shows a toast and finishes.
		NewsVideoDetailPage2 missing = start(NewsVideoDetailPage2.class, new Intent());
		assertEquals("数据异常,暂无法加载", lastToast());
		assertTrue(missing.isFinishing());
	}

	private static void playsTheUrlWithProgress(android.app.Activity page, String url) {
		WebView web = (WebView) page.findViewById(R.id.mDetailContent);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog shows while the URL loads and is dismissed when the page finishes.
		assertTrue(progress.isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(progress.isShowing());
		linkAfterAnErrorDismissesItsProgress(web, "http://video.carsite.example/v/40002.html");
	}

	@Test
	public void playerPagesLoadTheirUrlOrSayItIsMissing() {
		String url = "http://video.carsite.example/v/40001.html";
		playsTheUrlWithProgress(start(NewsVideoPlayPage.class, new Intent().putExtra("newsurl", url)), url);
		// The player page and the detail page both load the given URL with the same progress
		// behaviour.
		playsTheUrlWithProgress(start(NewsVideoDetailPage.class, new Intent().putExtra("newsurl", url)), url);

		// Without a URL, the player shows a toast and finishes.
		NewsVideoPlayPage missing = start(NewsVideoPlayPage.class, new Intent());
		assertEquals("地址异常,暂无法加载", lastToast());
		assertTrue(missing.isFinishing());
	}

	@Test
	public void failedListOffersRetry() throws Exception {
		// With the server stopped, the video list shows its error view. Clicking it after a new
		// server starts retries the load and fills the first three rows.
		server.stop();
		ScrapVideoPage page = child(start(ScrapPage.class, null));
		View error = page.findViewById(R.id.loadingError);
		Wait.until(error::isShown);
		server = new stub.ContentServer().start();
		error.performClick();
		Wait.until(() -> rows(page) == 3);
	}
}
