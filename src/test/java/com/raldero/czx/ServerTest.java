package com.raldero.czx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** Tests of the app's jobs: the stand-in server runs for each test. */
public abstract class ServerTest {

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
		server.stop();
		System.setProperty("stub.data", folder);
		try {
			server = new ContentServer().start();
		} finally {
			System.clearProperty("stub.data");
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The child activity a tab host shows. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T child(ActivityGroup group) {
		shadowOf(Looper.getMainLooper()).idle();
		return (T) group.getLocalActivityManager().getCurrentActivity();
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The row view at position, after laying the list out so its rows exist. */
	protected static View row(android.widget.AbsListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
