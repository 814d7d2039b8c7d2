/*
 * Robolectric tests that walk the app from its splash activity into the tabbed main frame and
 * through the More page's screens, against the ContentServer that ServerTest starts. Each test
 * reaches the frame through launch, which waits for the splash to finish and then starts the
 * intent the splash sent. Pages are then found as children of the ActivityGroups with child.
 * Robolectric only records the intents that startActivity receives, so each screen the app opens
 * is started by hand from nextStarted. Background loads are awaited with Wait.until and checked
 * through views, toasts and dialogs.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldero.czx.activity.MainTabFrame;
import com.raldero.czx.activity.OOBE;
import com.raldero.czx.activity.information.BaseInformationPage;
import com.raldero.czx.activity.information.InformationPage;
import com.raldero.czx.activity.models.ModelsPage;
import com.raldero.czx.activity.more.AboutPage;
import com.raldero.czx.activity.more.HotRecommendPage;
import com.raldero.czx.activity.more.MorePage;
import com.raldero.czx.activity.more.SetStartPage;
import com.raldero.czx.activity.picture.PicturePage;
import com.raldero.czx.activity.scrap.ScrapPage;
import com.raldero.czx.lib.cache.WebImageCache;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.render.listview.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

	/** Starts the launcher as the app starts, lets the splash end and starts what it started. */
	private MainTabFrame launch() {
		// setup() runs the splash to the resumed state. Wait then advances the looper in real time
		// so the splash's delayed work can finish it.
		ActivityController<OOBE> oobe = Robolectric.buildActivity(OOBE.class).setup();
		Wait.until(() -> oobe.get().isFinishing());
		Intent next = nextStarted();
		assertEquals(MainTabFrame.class.getName(), next.getComponent().getClassName());
		return start(MainTabFrame.class, next);
	}

	@Test
	public void splashOpensTheMainFrameOnTheFirstTabWithItsNews() {
		OOBE splash = Robolectric.buildActivity(OOBE.class).setup().get();
		// Back on the splash is consumed, because onKeyDown returns true, and it does not finish
		// the splash.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.isFinishing());

		MainTabFrame frame = launch();
		// InformationPage is itself an ActivityGroup holding the news list, so child is applied
		// twice.
		InformationPage information = child(frame);
		BaseInformationPage news = child(information);
		ListView list = ((PullDownView) news.findViewById(R.id.pulldownview)).getListView();
		// Polls until the adapter holds 11 items from the served articles, failing after Wait's
		// ten-second limit.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		assertEquals("丰田新SUV正式上市", ((TextView) row(list, 0).findViewById(R.id.information_item_title)).getText().toString());
		assertTrue(((android.widget.RadioButton) frame.findViewById(R.id.rd_information)).isChecked());
	}

	@Test
	public void switchingTabsShowsEachPage() {
		MainTabFrame frame = launch();
		// buttons and pages are parallel arrays: clicking buttons[i] must show pages[i]. The order
		// ends back on the information tab.
		int[] buttons = { R.id.rd_models, R.id.rd_scrap, R.id.rd_picture, R.id.rd_more, R.id.rd_information };
		Class<?>[] pages = { ModelsPage.class, ScrapPage.class, PicturePage.class, MorePage.class, InformationPage.class };
		for (int i = 0; i < buttons.length; i++) {
			frame.findViewById(buttons[i]).performClick();
			assertEquals(pages[i], child(frame).getClass());
		}
	}

	@Test
	public void backAsksBeforeExiting() {
		MainTabFrame frame = launch();
		// The key goes through the frame's dispatchKeyEvent, as a device key press would.
		frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定退出吗?", shadowOf(ask).getMessage().toString());
		// The negative button closes the question without ending the process. The looper is idled
		// so the dismissal runs before it is checked.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private MorePage more(MainTabFrame frame) {
		// Clicks the More tab and returns its child activity, typed as MorePage through the
		// unchecked cast in child.
		frame.findViewById(R.id.rd_more).performClick();
		return child(frame);
	}

	@Test
	public void moreShowsAndClearsTheCacheSize() {
		// Clearing first means the size checked below comes only from this test's picture.
		WebImageCache.clearCache(RuntimeEnvironment.getApplication()); // earlier tests' pictures in memory
		SmartImageView image = new SmartImageView(RuntimeEnvironment.getApplication());
		image.setImageUrl("http://img.carnews.example/i/car2.png");
		// The picture is fetched in the background, so the cache size is polled until it becomes
		// non-zero.
		Wait.until(() -> WebImageCache.getConfigCacheSize() > 0);
		MorePage more = more(launch());
		TextView size = (TextView) more.findViewById(R.id.clear_cache_text);
		// The label must show a non-zero size with an optional K or M unit. The exact number is
		// not checked because it depends on the stored picture.
		Wait.until(() -> size.getText().toString().matches("清除缓存  [1-9][0-9.]* [KM]?B"));

		// clear_cache shows a progress dialog at once and clears in the background. Afterwards the
		// label reads a zero size, a toast confirms, and the dialog is gone.
		more.clear_cache(size);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Wait.until(() -> "清除缓存  0.0 B".equals(size.getText().toString()));
		assertEquals("缓存已清除", lastToast());
		assertFalse(progress.isShowing());
	}

	@Test
	public void startPageChoiceOpensThatTabNextTime() {
		MorePage more = more(launch());
		// A null View is passed because these click handlers are called directly, not through a
		// view.
		more.set_start_page(null);
		SetStartPage set = start(SetStartPage.class, nextStarted());
		set.findViewById(R.id.rd_scrap).performClick();
		// The choice is checked on a fresh launch, so it has to outlive this activity.
		set.updateStartPage(null);
		assertTrue(set.isFinishing());

		MainTabFrame again = launch();
		assertEquals(ScrapPage.class, child(again).getClass());
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rd_scrap)).isChecked());
	}

	@Test
	public void aboutShowsTheVersionAndTheUpdateCheckAnswersLatest() {
		MorePage more = more(launch());
		more.toAbout(null);
		AboutPage about = start(AboutPage.class, nextStarted());
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.about_build_number)).getText().toString());
		about.findViewById(R.id.check_new_version).performClick();
		// Idled so that work posted for the check has run before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前已是最新版本", lastToast());
	}

	@Test
	public void hotRecommendListsOtherAppsAndOpensOne() {
		MorePage more = more(launch());
		more.toHotRecommend(null);
		HotRecommendPage hot = start(HotRecommendPage.class, nextStarted());
		ListView list = (ListView) hot.findViewById(R.id.hot_recommend_listview);
		// The adapter appears only once the recommended apps have loaded, so it is awaited before
		// counting.
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("离线导航", ((TextView) row(list, 0).findViewById(R.id.about_item_name)).getText().toString());
		// Clicking the second row must open that app's link with ACTION_VIEW.
		list.performItemClick(row(list, 1), 1, 1);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://apps.tool.example/wz.apk", browser.getDataString());
	}

	@Test
	public void marketAndUserCenterSayTheirMessages() {
		MorePage more = more(launch());
		// checkActivities(true) makes startActivity throw when no activity matches the intent.
		// Jumping to a market with none installed therefore takes the app's error path and shows
		// its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		more.jmupToMarket(null);
		assertEquals("未安装对应市场", lastToast());
		more.user_center(null);
		assertEquals("个人中心是否可删掉,有没有登录没有任何用途", lastToast());
		View unused = more.findViewById(R.id.mTitleBar);
		assertTrue(unused.isShown());
	}
}
