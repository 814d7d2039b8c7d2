/*
 * Hosts two tabs, a video list and an article list, inside an ActivityGroup and swaps their views
 * into one container. mTabIndex and mTabActivitys are parallel lists, so a radio button id found
 * at index i in the first selects the activity at index i in the second. Each switch hides the
 * soft keyboard, clears the container, starts or reuses the child activity through
 * LocalActivityManager under the id "tab" plus its index, and embeds its decor view. The first tab
 * is shown when the page is created.
 */
package com.raldero.czx.activity.scrap;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.raldero.czx.R;

import java.util.ArrayList;
import java.util.List;

public class ScrapPage extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
	private LocalActivityManager localActivityManager = null;
	private RadioGroup mainTab = null;
	private LinearLayout mainTabContainer = null;
	private Intent mainTabIntent = null;
	/**
	 * Order must match mTabIndex: position 0 is the video tab and position 1 the article tab.
	 */
	private List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();
	private List<Integer> mTabIndex = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scrap);
		mainTab = (RadioGroup) findViewById(R.id.scrap_tabs);
		mainTab.setOnCheckedChangeListener(this);
		mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
		initTab();
	}

	private void initTab() {
		mTabActivitys.add(ScrapVideoPage.class);
		mTabActivitys.add(ScrapArticlePage.class);

		mTabIndex.add(R.id.tab_video);
		mTabIndex.add(R.id.tab_article);
		setContainerView(0, mTabActivitys.get(0));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The keyboard is hidden for the focused child before its view is removed from the
		// container.
		if (mainTabContainer.getFocusedChild() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mainTabContainer.getFocusedChild().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// checkedId must be one of the two listed tab ids; any other gives -1 and get throws.
		int index = mTabIndex.indexOf(checkedId);
		setContainerView(index, mTabActivitys.get(index));
	}

	private void setContainerView(int checkedId, Class<?> activity) {
		mainTabContainer.removeAllViews();
		mainTabIntent = new Intent(ScrapPage.this, activity);
		// Because each tab always uses the same id, these flags let LocalActivityManager keep that
		// tab's existing activity rather than creating another.
		mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (localActivityManager == null)
			localActivityManager = getLocalActivityManager();
		// The parameter named checkedId actually receives the tab index, so the ids are "tab0" and
		// "tab1".
		View childView = localActivityManager.startActivity("tab" + checkedId, mainTabIntent).getDecorView();
		mainTabContainer.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Focus moves into the new child so its views receive key and touch input.
		childView.setFocusable(true);
		childView.requestFocus();
		childView.requestFocusFromTouch();
	}
}
