/*
 * Base class for Robolectric tests that need the local ContentServer: JUnit starts a new server
 * before each test and stops it after. Subclasses can restart it on other data with serve, which
 * passes the folder through the stub.data system property that ContentServer reads in its
 * constructor. The static helpers drive Android objects as a device would: they build activities,
 * read the current child of an ActivityGroup, take the next started intent and the last toast, and
 * lay out a list so its rows exist.
 */
package com.raldero.czx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.ContentServer;

/** Tests of the app's jobs: the stand-in server runs for each test. */
public abstract class ServerTest {

	/**
	 * serve replaces this field, so it always refers to the server now running, and stopServer
	 * stops whichever one that is.
	 */
	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = new ContentServer().start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Restarts the stand-in server on data that holds no articles and no albums. */
	protected void serveNoData() throws Exception {
		serve("src/test/resources/empty");
	}

	/** Restarts the stand-in server on the data in folder. */
	protected void serve(String folder) throws Exception {
		// The old server is stopped first so that it restores the http proxy properties. Otherwise
		// the new server would save the old one's port as the value it restores on stop.
		server.stop();
		// ContentServer reads stub.data only in its constructor, so the property is set just
		// around that call.
		System.setProperty("stub.data", folder);
		try {
			server = new ContentServer().start();
		} finally {
			// The property is cleared even when start fails, so later servers read stubs/data
			// again.
			System.clearProperty("stub.data");
		}
	}

	/** Restarts the stand-in server on a folder that holds only the data file name, as given. */
	protected void serve(String name, JsonObject content) throws Exception {
		File folder = Files.createTempDirectory("data").toFile();
		// The file is written as UTF-8 because ContentServer.data decodes data files as UTF-8.
		Files.write(new File(folder, name).toPath(), content.toString().getBytes("UTF-8"));
		serve(folder.getPath());
	}

	/** A data file of stubs/data, parsed. */
	protected static JsonObject data(String name) throws Exception {
		// Reads stubs/data directly, relative to the working directory, so any folder set through
		// serve is ignored here.
		return JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data", name).toPath()), "UTF-8")).getAsJsonObject();
	}

	/** The first count articles of category, as articles.json holds them. */
	protected static JsonObject articles(int category, int count) throws Exception {
		JsonArray few = new JsonArray();
		for (JsonElement e : data("articles.json").getAsJsonArray("articles")) {
			// Keeps the first count matches in file order. For example, articles(3, 2) keeps the
			// first two articles whose category is 3. A count of 0, or a category that no article
			// has, gives an empty articles array. The loop never breaks, so every article is still
			// read.
			if (e.getAsJsonObject().get("category").getAsInt() == category && few.size() < count) {
				few.add(e);
			}
		}
		JsonObject articles = new JsonObject();
		articles.add("articles", few);
		return articles;
	}

	/** A link opened after a page failed to load shows its progress until it finishes. */
	protected static void linkAfterAnErrorDismissesItsProgress(WebView web, String link) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The failed load is reported first, so the link that follows is handled in the state an
		// error leaves behind.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", link);
		client.shouldOverrideUrlLoading(web, link);
		// The most recent dialog is taken to be the progress dialog shown for the link.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(web, link);
		assertFalse(progress.isShowing());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views exist when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The child activity a tab host shows. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T child(ActivityGroup group) {
		// Pending main-looper work runs first, so anything the group posted has run before the
		// current child is read. The cast is unchecked: a wrong T only fails where the caller uses
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
		return (T) group.getLocalActivityManager().getCurrentActivity();
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		// Each call removes the intent from Robolectric's record, so the next call returns the
		// following one, or null when none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The row view at position, after laying the list out so its rows exist. */
	protected static View row(android.widget.AbsListView list, int position) {
		// The list is laid out at a fixed 480 by 800 pixels so the adapter's rows get created. A
		// position that does not fit in that area gives null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Children are indexed from the first visible position, so position 0 is child 0 while the
		// list is at its top.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
