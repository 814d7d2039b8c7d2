/*
 * Runs the app from its launcher entry the way a device would. It starts the local content server,
 * builds the activity named by the manifest's launch intent, and waits for it to finish. It then
 * builds the activity that one started and waits until a visible list holds more than one row.
 * Finally it lays the window out at the recorded screen size, prints every visible non-empty text,
 * and draws the window into a PNG. The server is stopped in finally, whether or not a step fails.
 */
package com.raldero.czx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raldero.czx.lib.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.ContentServer;

/**
 * The start command (README): the stand-in server up, the manifest's launcher started, the splash
 * let finish, the main frame it opens shown with its first tab's data; prints the visible texts and
 * writes target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer().start();
		try {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The class comes from the launch intent, so the test follows the manifest instead of
			// naming an activity.
			Class<? extends Activity> splashClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
			Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
			Wait.until(splash::isFinishing);
			// The activity the splash started is read from the application's started intents and
			// built with that same intent.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Class<? extends Activity> mainClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity main = Robolectric.buildActivity(mainClass, next).setup().get();
			View root = main.getWindow().getDecorView();
			Wait.until(() -> hasRows(root));
			Thread.sleep(500);
			Wait.until(() -> true); // shows the row pictures fetched meanwhile

			int w = BaseApplication.mScreenWidth, h = BaseApplication.mScreenHeight;
			// Measures and lays out exactly at screen size, so the text dump and the bitmap both
			// cover one full screen.
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.println("Screen " + main.getClass().getSimpleName() + ":\n" + texts);

			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File out = new File("target/screens/main.png");
			out.getParentFile().mkdirs();
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			System.out.println("Wrote " + out.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static boolean hasRows(View v) {
		if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null) {
			// A visible list with an adapter counts only with more than one row; otherwise the
			// search moves on.
			return ((ListView) v).getAdapter().getCount() > 1;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasRows(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void collectTexts(View v, StringBuilder out) {
		// Hidden or zero-height views are skipped together with their whole subtree.
		if (!v.isShown() || v.getHeight() == 0) {
			return;
		}
		// Texts are listed depth first in tree order, each indented by two spaces.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
