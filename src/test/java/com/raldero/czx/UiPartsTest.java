/*
 * Robolectric tests of single UI parts, each built on a bare Activity rather than on the app's
 * screens. They cover the custom dialog with exit and clear-cache parameters, the pull-down list's
 * footer, the web image cache, and the page info view's retry. Only the image test starts a
 * ContentServer. It stops the server before the second request, so that request can only be
 * answered from the cache.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.raldero.czx.lib.cache.WebImageCache;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.raldero.czx.parameters.MClearCacheParameters;
import com.raldero.czx.parameters.MExitParameters;
import com.raldero.render.R;
import com.raldero.render.dialog.MCustomDialog;
import com.raldero.render.listview.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.atomic.AtomicInteger;

import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class UiPartsTest {

	/**
	 * A new activity is built for each test, because JUnit creates a test instance per method.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void exitDialogEndsTheAppOnConfirmAndStaysOnCancel() {
		new MCustomDialog(activity, new MExitParameters()).show();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Copied to an effectively final local so the lambda can read it, since dialog is
		// reassigned below.
		AlertDialog cancelled = dialog;
		// The dismissal is awaited instead of checked at once, in case it is posted to the looper.
		Wait.until(() -> !cancelled.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		new MCustomDialog(activity, new MExitParameters()).show();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Confirming also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void clearCacheDialogShowsProgressAndIgnoresBack() {
		MCustomDialog custom = new MCustomDialog(activity, new MClearCacheParameters(activity));
		custom.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With clear-cache parameters, the dialog shows a progress bar and hides the positive
		// button.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_progress_bar).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.positiveButton).getVisibility());
		// Back is ignored, so only dismiss on the MCustomDialog closes this dialog.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		custom.dismiss();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void footerLoadsMoreUntilAllIsLoaded() {
		PullDownView view = new PullDownView(activity);
		final AtomicInteger loads = new AtomicInteger();
		view.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads.incrementAndGet();
			}
		});
		View footer = view.findViewById(R.id.pulldown_footer_text);
		View footerRow = (View) footer.getParent();
		// The clickable target is the footer text's parent row.
		footerRow.performClick();
		footerRow.performClick(); // still loading: no second request
		assertEquals(1, loads.get());
		// false ends the load with more to come, so the next click requests again and the count
		// goes from 1 to 2. true marks everything loaded, so later clicks leave the count at 2 and
		// the footer shows the over text.
		view.notifyDidLoadMore(false);
		footerRow.performClick();
		assertEquals(2, loads.get());
		view.notifyDidLoadMore(true);
		footerRow.performClick();
		assertEquals(2, loads.get());
		assertEquals(activity.getString(R.string.app_list_footer_more_over), ((TextView) footer).getText().toString());
	}

	@Test
	public void webImageCacheServesTheSecondRequestAndClears() throws Exception {
		String url = "http://img.carnews.example/i/car1.png";
		WebImageCache.clearCache(activity); // earlier tests' pictures in memory
		// This class does not extend ServerTest, so it starts its own server. The proxy settings
		// point at that server only until stop below.
		ContentServer server = new ContentServer().start();
		SmartImageView first = new SmartImageView(activity);
		first.setImageUrl(url);
		Wait.until(() -> first.getDrawable() instanceof BitmapDrawable);
		// stop restores the proxy properties, so a new fetch of url can no longer reach this
		// server.
		server.stop();

		SmartImageView second = new SmartImageView(activity);
		second.setImageUrl(url);
		// The second view has the same Bitmap object straight after setImageUrl, without waiting,
		// so it came from memory.
		assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());
		assertTrue(WebImageCache.getConfigCacheSize() > 0);

		// clearCache must return true and leave no entry for url and a zero size.
		assertTrue(WebImageCache.clearCache(activity));
		assertNull(WebImageCache.get(url));
		assertEquals(0, WebImageCache.getConfigCacheSize());
	}

	@Test
	public void pageInfoErrorRetriesThroughItsListener() {
		MPageInfoView info = new MPageInfoView(activity);
		final AtomicInteger retries = new AtomicInteger();
		info.setRetryListner(retries::incrementAndGet);
		info.showLoadingError();
		View error = info.findViewById(R.id.loadingError);
		assertEquals(View.VISIBLE, error.getVisibility());
		// Only that some error text is set is checked, not its wording.
		assertNotNull(((TextView) info.findViewById(R.id.pageinfo_error_tv)).getText());
		// A click on the error area calls the retry listener exactly once.
		error.performClick();
		assertEquals(1, retries.get());
	}
}
