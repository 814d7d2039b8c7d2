/*
 * Robolectric tests for the car models screens, all fed by the stub server: the brand list with
 * its letter index and series drawer, the brand adapter's section arithmetic, the condition
 * search, a series' model list, dealers, model details and the city picker. Pages are opened
 * through the inherited start and child helpers, and asynchronous loads are awaited through
 * adapter counts. Choices in list dialogs are made with choose, which clicks a position in the
 * first ListView inside the newest dialog. Started intents are read back with nextStarted to check
 * extras such as series_id, seriesId and model_bean.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldero.czx.activity.CityPage;
import com.raldero.czx.activity.models.BrandAdapter;
import com.raldero.czx.activity.models.ModelsBrandPage;
import com.raldero.czx.activity.models.ModelsConditionPage;
import com.raldero.czx.activity.models.ModelsDealerPage;
import com.raldero.czx.activity.models.ModelsDetailPage;
import com.raldero.czx.activity.models.ModelsListPage;
import com.raldero.czx.activity.models.ModelsPage;
import com.raldero.czx.activity.picture.PictureDetailPage2;
import com.raldero.czx.adapter.ModelsDealerAdapter;
import com.raldero.czx.model.Brand;
import com.raldero.czx.model.Dealer;
import com.raldero.czx.model.ModelBean;
import com.raldero.render.listview.PinnedHeaderListView;
import com.raldero.render.listview.PullDownView;
import com.raldero.render.view.MLetterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest extends ServerTest {

	/**
	 * Sends a down and an up at x 5 and the given y: a tap that the letter index maps to one
	 * letter by its vertical position.
	 */
	private static void touch(View v, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
	}

	/** Taps item position of the list dialog shown last. */
	private static void choose(int position) {
		// The click passes a null view, so only the position reaches the dialog's item listener.
		Dialog dialog = ShadowDialog.getLatestDialog();
		findList((ViewGroup) dialog.getWindow().getDecorView()).performItemClick(null, position, position);
	}

	/**
	 * Searches the children depth-first and returns the first ListView found, or null when the
	 * tree holds none.
	 */
	private static ListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View c = group.getChildAt(i);
			if (c instanceof ListView) {
				return (ListView) c;
			}
			if (c instanceof ViewGroup && findList((ViewGroup) c) != null) {
				return findList((ViewGroup) c);
			}
		}
		return null;
	}

	@Test
	public void brandsUnderLettersJumpByLetterAndOpenTheSeriesDrawer() {
		ModelsPage host = start(ModelsPage.class, null);
		ModelsBrandPage page = child(host);
		PinnedHeaderListView brands = (PinnedHeaderListView) page.findViewById(R.id.brandList);
		// The stub data holds eight brands.
		Wait.until(() -> brands.getAdapter().getCount() == 8);
		// Row 1 opens the B group and shows its letter header; row 2 is in the same group, so its
		// header is hidden.
		View second = row(brands, 1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.title).getVisibility());
		assertEquals("B", ((TextView) second.findViewById(R.id.shortName)).getText().toString());
		assertEquals(View.GONE, row(brands, 2).findViewById(R.id.title).getVisibility());
		assertEquals("本田", ((TextView) row(brands, 2).findViewById(R.id.name)).getText().toString());

		MLetterView letters = (MLetterView) page.findViewById(R.id.mLetterListView);
		// The index is laid out 260 pixels tall, so at ten pixels per letter y 55 falls in the
		// sixth slot.
		letters.layout(0, 0, 30, 260);
		touch(letters, 10 * 5 + 5); // "F", the sixth letter
		shadowOf(Looper.getMainLooper()).idle();
		// The list is measured and laid out after the jump so getFirstVisiblePosition reflects the
		// selection; 4 is the first brand under that letter.
		brands.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		brands.layout(0, 0, 300, 100);
		assertEquals(4, brands.getFirstVisiblePosition());

		// Opening the brand's row loads its two series into the drawer, and the second series
		// opens ModelsListPage with series_id 110.
		row(brands, 4).findViewById(R.id.list_item_parent).performClick();
		ListView series = (ListView) page.findViewById(R.id.carsList);
		Wait.until(() -> series.getAdapter().getCount() == 2);
		assertEquals("丰田S7", ((TextView) row(series, 0).findViewById(R.id.companyName)).getText().toString());
		series.performItemClick(row(series, 1), 1, 1);
		Intent models = nextStarted();
		assertEquals(ModelsListPage.class.getName(), models.getComponent().getClassName());
		assertEquals(110, models.getIntExtra("series_id", -1));

		// The page consumes back and returns true, while Enter is passed on.
		assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
	}

	@Test
	public void brandSectionsCountEveryLetterGroup() {
		ModelsBrandPage page = child(start(ModelsPage.class, null));
		PinnedHeaderListView brands = (PinnedHeaderListView) page.findViewById(R.id.brandList);
		Wait.until(() -> brands.getAdapter().getCount() == 8);
		BrandAdapter adapter = (BrandAdapter) brands.getAdapter();
		// Starts of the six letter groups among the eight brands, which hold 1, 2, 1, 2, 1 and 1
		// brands.
		int[] expectedStarts = { 0, 1, 3, 4, 6, 7 };
		for (int section = 0; section < expectedStarts.length; section++) {
			assertEquals(expectedStarts[section], adapter.getPositionForSection(section));
		}
		assertEquals(5, adapter.getSectionForPosition(7)); // the lone brand under the last letter
		// Position 2 is the last brand of the group that starts at 1, so the next header pushes
		// its pinned header up; position 7 has no header after it, so its header stays visible.
		assertEquals(BrandAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(2));
		assertEquals(BrandAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(7));

		List<Brand> all = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			all.add((Brand) adapter.getItem(i));
		}
		adapter.setSectionAdapter(all); // a refresh builds the sections anew
		// Six sections again, not twelve, shows the old sections were cleared.
		assertEquals(6, adapter.getSections().length);
		adapter.setSectionAdapter(all.subList(1, 3)); // two brands under one letter
		// With two brands under one letter, position 1 is in section 0, and position 2, past the
		// list's end, maps to -1.
		assertEquals(0, adapter.getSectionForPosition(1));
		assertEquals(-1, adapter.getSectionForPosition(2));
	}

	@Test
	public void anEmptyBrandOrCityAnswerIsNotKeptAndCitiesOfferARetry() throws Exception {
		// models.json is served with empty brands, cities and hot cities; the brand page must have
		// made its request before the city page is checked for its error view.
		JsonObject models = data("models.json");
		models.add("brands", new JsonArray());
		models.add("cities", new JsonArray());
		models.add("hotCities", new JsonArray());
		serve("models.json", models);
		child(start(ModelsPage.class, null));
		Wait.until(() -> server.log.stream().anyMatch(l -> l.startsWith("api.carapp.example/mobile/downbrandinfo.do")));
		CityPage cities = start(CityPage.class, null);
		View error = cities.findViewById(R.id.loadingError);
		Wait.until(error::isShown);

		// With the real stub data back, a new brand page loads all eight brands, so the empty
		// answer was not cached; retrying the city page then fills twelve rows.
		serve("stubs/data");
		PinnedHeaderListView brands = (PinnedHeaderListView) child(start(ModelsPage.class, null)).findViewById(R.id.brandList);
		Wait.until(() -> brands.getAdapter().getCount() == 8);
		error.performClick();
		PinnedHeaderListView list = (PinnedHeaderListView) cities.findViewById(R.id.cityList);
		Wait.until(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void conditionSearchListsMatchingSeriesAndRefusesWhileLoading() {
		ModelsPage host = start(ModelsPage.class, null);
		host.findViewById(R.id.tab_condition).performClick();
		ModelsConditionPage page = child(host);
		TextView price = (TextView) page.findViewById(R.id.condition_price);
		// choosePrice opens a list dialog, and position 5 picks the range whose label the price
		// field then shows.
		page.choosePrice(price);
		choose(5); // 25-40万
		assertEquals("25-40万", price.getText().toString());
		View loading = page.findViewById(R.id.loadingPage);
		// Stepping the main looper one task at a time, for at most ten seconds, halts while the
		// search is still loading, so chooseLevel meets the busy state and only shows the loading
		// toast.
		long end = System.currentTimeMillis() + 10000;
		while (!loading.isShown() && System.currentTimeMillis() < end) { // up to the request's start, not its end
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		page.chooseLevel(page.findViewById(R.id.condition_level));
		assertEquals("正在加载数据中...", lastToast());

		ListView list = (ListView) page.findViewById(R.id.carsList);
		// The chosen price range matches seven series; level 7 narrows them to two, the first
		// priced 33.28万-41.08万 and opening series 114.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		page.chooseLevel(page.findViewById(R.id.condition_level));
		choose(7); // SUV
		Wait.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("SUV  33.28万-41.08万", ((TextView) row(list, 0).findViewById(R.id.companyPrice)).getText().toString());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(114, nextStarted().getIntExtra("series_id", -1));

		page.choosePrice(price);
		choose(1); // 8万以下: none
		// With no match, the loading page shows its no-data text instead of a list.
		TextView result = (TextView) page.findViewById(R.id.loading_page_result);
		Wait.until(result::isShown);
		assertEquals("未获取到对应数据", result.getText().toString());
	}

	@Test
	public void seriesModelsShowHeaderAndOpenDealersOrPictures() {
		ModelsListPage page = start(ModelsListPage.class,
				new Intent().putExtra("series_id", 101).putExtra("series_name", "奥迪S3"));
		ListView list = (ListView) page.findViewById(R.id.mModelsList);
		// Series 101 has three models, and the header shows the series price and drive type.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("价格: 10.28万-18.08万", ((TextView) page.findViewById(R.id.modelPrice)).getText().toString());
		assertEquals("驱动方式: 前驱", ((TextView) page.findViewById(R.id.driver)).getText().toString());
		list.performItemClick(row(list, 1), 1, 1);
		// The row's model travels as a Parcelable under model_bean; row 1 holds model 1002.
		ModelBean model = nextStarted().getParcelableExtra("model_bean");
		assertEquals(1002, model.modelId);
		// The picture page receives the series id as the string "101", although it came in as an
		// int extra.
		page.toPicInfo(null);
		Intent pictures = nextStarted();
		assertEquals(PictureDetailPage2.class.getName(), pictures.getComponent().getClassName());
		assertEquals("101", pictures.getStringExtra("seriesId"));

		// Without series_id, the page shows an error toast and finishes.
		ModelsListPage missing = start(ModelsListPage.class, new Intent());
		assertEquals("页面加载异常", lastToast());
		assertTrue(missing.isFinishing());
	}

	private ModelsDealerPage dealers() {
		// Opens series 103, taps its first model and starts the dealer page with the intent that
		// tap produced.
		ModelsListPage list = start(ModelsListPage.class, new Intent().putExtra("series_id", 103).putExtra("series_name", "宝马S4"));
		ListView models = (ListView) list.findViewById(R.id.mModelsList);
		Wait.until(() -> models.getAdapter() != null && models.getAdapter().getCount() == 3);
		models.performItemClick(row(models, 0), 0, 0);
		return start(ModelsDealerPage.class, nextStarted());
	}

	@Test
	public void dealersFilterByCityDialAndOpenDetails() {
		ModelsDealerPage page = dealers();
		ListView list = ((PullDownView) page.findViewById(R.id.mDealerList)).getListView();
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // 3 dealers and the footer
		page.changeCity(null);
		// City position 1 leaves one dealer, whose CityName is the city now shown; position 0
		// restores all three.
		choose(1);
		TextView city = (TextView) page.findViewById(R.id.models_list_cityname);
		assertEquals(1, list.getAdapter().getCount() - 1);
		String chosen = city.getText().toString();
		assertEquals(chosen, ((Dealer) list.getAdapter().getItem(0)).CityName);
		page.changeCity(null);
		choose(0);
		assertEquals("全国", city.getText().toString());
		assertEquals(3, list.getAdapter().getCount() - 1);

		list.performItemClick(row(list, 0), 0, 0);
		// Tapping a dealer asks first, and the positive button starts ACTION_DIAL with a tel: URI
		// of that dealer's phone.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ((Dealer) list.getAdapter().getItem(0)).getPhone(), dial.getDataString());

		// toModelsDetail is called with a null view; its intent carries the model's name and
		// price, which the detail page shows in rows 0 and 3.
		page.toModelsDetail(null);
		Intent detail = nextStarted();
		assertEquals("2013款 1.8T 手动 舒适型", detail.getStringExtra("model_name"));
		ModelsDetailPage shown = start(ModelsDetailPage.class, detail);
		ListView rows = (ListView) shown.findViewById(R.id.modelsDetailList);
		assertEquals("2013款 1.8T 手动 舒适型", ((TextView) row(rows, 0).findViewById(R.id.value)).getText().toString());
		assertEquals(detail.getStringExtra("model_price"), ((TextView) row(rows, 3).findViewById(R.id.value)).getText().toString());
		// The picture link here also carries the series id as a string, "103".
		page.toPicInfo(null);
		assertEquals("103", nextStarted().getStringExtra("seriesId"));
	}

	@Test
	public void dealerAdapterFiltersByCityAndAllForMinusOne() {
		ModelsDealerAdapter adapter = new ModelsDealerAdapter(start(CityPage.class, null));
		// Dealers a and c share city 201, so filtering by 201 keeps both in their original order
		// with c second, and -1 brings back all three.
		Dealer a = new Dealer(), b = new Dealer(), c = new Dealer();
		a.CityID = 201;
		b.CityID = 301;
		c.CityID = 201;
		adapter.addDatas(List.of(a, b, c));
		adapter.updateDealerList(201);
		assertEquals(2, adapter.getCount());
		assertEquals(c, adapter.getItem(1));
		adapter.updateDealerList(-1);
		assertEquals(3, adapter.getCount());
	}

	@Test
	public void cityPageListsHotCitiesFirstThenByLetter() {
		CityPage page = start(CityPage.class, null);
		PinnedHeaderListView list = (PinnedHeaderListView) page.findViewById(R.id.cityList);
		// Twelve rows in all: four hot cities under one header, then cities grouped by letter,
		// starting with B at row 4.
		Wait.until(() -> list.getAdapter().getCount() == 12);
		assertEquals("热门城市", ((TextView) row(list, 0).findViewById(R.id.shortName)).getText().toString());
		assertEquals("北京", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.title).getVisibility());
		View firstLettered = row(list, 4);
		assertEquals(View.VISIBLE, firstLettered.findViewById(R.id.title).getVisibility());
		assertEquals("B", ((TextView) firstLettered.findViewById(R.id.shortName)).getText().toString());
		// The letter index beside the list is visible once the cities load.
		assertEquals(View.VISIBLE, page.findViewById(R.id.MyLetterListView01).getVisibility());
		ListAdapter adapter = list.getAdapter();
		assertNotNull(adapter);
	}
}
