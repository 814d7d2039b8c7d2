/*
 * Drives the picture screens under Robolectric against the stub content server that ServerTest
 * provides, and checks what each page shows, how it loads more albums or photos, and which album
 * it hands on. Each test starts PicturePage, switches tabs by clicking, and takes the hosted page
 * with child. Loading finishes off the test thread, so results are polled with Wait.until, and
 * main-looper idling runs posted UI work. Counts and titles depend on the server's fixed data: ten
 * albums on the first page and twelve in all, four photos in album 2, and three pictures in series
 * 101.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.raldero.czx.activity.picture.PictureCarPage;
import com.raldero.czx.activity.picture.PictureCarsPage;
import com.raldero.czx.activity.picture.PictureDetailPage;
import com.raldero.czx.activity.picture.PictureDetailPage2;
import com.raldero.czx.activity.picture.PicturePage;
import com.raldero.czx.model.Picture;
import com.raldero.czx.view.LazyScrollView;
import com.raldero.czx.view.PullToRefreshView;
import com.raldero.czx.view.gallery.MGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PictureTest extends ServerTest {

	/**
	 * Adds up the cards in the waterfall's first two column containers, for example 5 + 5 = 10
	 * after the first page. It assumes the container has at least two children.
	 */
	private static int cards(PictureCarsPage page) {
		ViewGroup columns = (ViewGroup) page.findViewById(R.id.waterfall_container);
		return ((ViewGroup) columns.getChildAt(0)).getChildCount() + ((ViewGroup) columns.getChildAt(1)).getChildCount();
	}

	@Test
	public void gridShowsAlbumsLoadsMoreByFooterAndOpensOne() {
		PicturePage host = start(PicturePage.class, null);
		host.findViewById(R.id.tab_car).performClick();
		PictureCarPage page = child(host);
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		// The adapter is only set once the first page arrives, so the null check keeps the poll
		// from throwing while it waits.
		Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		View first = row(grid, 0);
		assertEquals("车展实拍", ((TextView) first.findViewById(R.id.picture_car_text)).getText().toString());
		assertEquals("共3张图", ((TextView) first.findViewById(R.id.picture_car_nums)).getText().toString());

		// Moves the grid to its last row and lays that row out before the footer gesture, as a
		// user would scroll to the end first.
		grid.setSelection(9);
		row(grid, 9);
		PullToRefreshView pull = (PullToRefreshView) page.findViewById(R.id.picture_car_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		// An upward drag of 300 pixels, from y 400 to y 100 over 60 ms, pulls the footer. Idling
		// for 600 ms then runs the delayed work the gesture posts.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The second page adds two albums to the first ten, so 10 + 2 = 12.
		assertEquals(12, grid.getAdapter().getCount());

		// Position 11 is the twelfth album. The activity it starts receives that album as a
		// parcelable under "picture_list".
		grid.performItemClick(row(grid, 11), 11, 11);
		Picture album = nextStarted().getParcelableExtra("picture_list");
		assertEquals(12, album.albumId);
		assertEquals("夜景写真", album.albumName);
	}

	@Test
	public void footerPulledBeforeTheAlbumsLoadKeepsTheFirstPage() throws Exception {
		// With the server stopped, the album request fails and the loading-error view appears.
		server.stop();
		PicturePage host = start(PicturePage.class, null);
		host.findViewById(R.id.tab_car).performClick();
		PictureCarPage page = child(host);
		View error = page.findViewById(R.id.loadingError);
		Wait.until(error::isShown);
		// Fires a footer refresh while no albums are loaded. The retry below must still show the
		// first page, starting at its first album.
		page.onFooterRefresh((PullToRefreshView) page.findViewById(R.id.picture_car_pull_refresh_view));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Starts a fresh server in place of the stopped one. Clicking the error view then retries
		// the load.
		server = new stub.ContentServer().start();
		error.performClick();
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		assertEquals("车展实拍", ((TextView) row(grid, 0).findViewById(R.id.picture_car_text)).getText().toString());
	}

	@Test
	public void waterfallFillsTwoColumnsAddsMoreAtTheBottomAndOpensOne() {
		// The cars waterfall is the host's default child, so no tab click is needed.
		PictureCarsPage page = child(start(PicturePage.class, null));
		Wait.until(() -> cards(page) == 10);
		ViewGroup left = (ViewGroup) ((ViewGroup) page.findViewById(R.id.waterfall_container)).getChildAt(0);
		// The ten cards are split evenly, five to each column.
		assertEquals(5, left.getChildCount());

		LazyScrollView scroll = (LazyScrollView) page.findViewById(R.id.waterfall_scroll);
		// Runs pending layout before the scroll, so the scroll view has content to move through.
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolls far past the end to reach the bottom. The assertions that follow do not wait, so
		// the two extra cards and the hidden load text must be in place by the time this call
		// returns.
		scroll.scrollTo(0, 100000);
		assertEquals(12, cards(page));
		assertEquals(View.GONE, page.findViewById(R.id.loadtext).getVisibility());

		left.getChildAt(1).performClick();
		Picture album = nextStarted().getParcelableExtra("picture_list");
		assertEquals("内饰细节·精选", album.albumName);
	}

	@Test
	public void albumGalleryMovesOnePhotoAtATimeWithinTheAlbum() {
		Picture album = new Picture();
		album.albumId = 2;
		album.picNumber = 6; // the album says 6, the server has 4
		PictureDetailPage page = start(PictureDetailPage.class, new Intent().putExtra("picture_list", album));
		MGallery gallery = (MGallery) page.findViewById(R.id.big_picture_gallery);
		TextView counter = (TextView) page.findViewById(R.id.picture_item_count);
		// The counter's denominator is 4, the number of photos the server returns, not the 6 in
		// picNumber.
		Wait.until(() -> "1/4".equals(counter.getText().toString()));
		// Four moves right from photo 1 reach photo 4 after the third move. The fourth move does
		// nothing, so the selected position stays 3 (zero-based).
		page.toRight(null);
		page.toRight(null);
		page.toRight(null);
		page.toRight(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, gallery.getSelectedItemPosition());
		assertEquals("4/4", counter.getText().toString());
		page.toLeft(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/4", counter.getText().toString());
	}

	@Test
	public void seriesPicturesShowOrSayThereAreNone() {
		// Series 101 has three pictures. The counter starts at "1/" once they load.
		PictureDetailPage2 page = start(PictureDetailPage2.class, new Intent().putExtra("seriesId", "101"));
		TextView counter = (TextView) page.findViewById(R.id.picture_item_count);
		Wait.until(() -> counter.getText().toString().startsWith("1/"));
		assertEquals(3, ((MGallery) page.findViewById(R.id.big_picture_gallery)).getAdapter().getCount());

		// Series 999 has no pictures, so the page shows a toast and finishes.
		PictureDetailPage2 none = start(PictureDetailPage2.class, new Intent().putExtra("seriesId", "999"));
		Wait.until(none::isFinishing);
		assertEquals("无对应车型图片", lastToast());
	}

	@Test
	public void emptyAlbumListSaysSo() throws Exception {
		// The server answers with an empty list, so the page shows its no-data text and adds no
		// cards.
		serveNoData();
		PictureCarsPage page = child(start(PicturePage.class, null));
		TextView result = (TextView) page.findViewById(R.id.loading_page_result);
		Wait.until(result::isShown);
		assertEquals("未获取到信息", result.getText().toString());
		assertTrue(cards(page) == 0);
	}
}
