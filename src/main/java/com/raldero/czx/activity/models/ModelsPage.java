/*
 * Hosts two tab pages inside one ActivityGroup: the RadioGroup picks a tab, and the matching child
 * activity is started through the LocalActivityManager and its window's decor view is placed in
 * the container. mTabActivitys and mTabIndex are parallel lists, position i holding the activity
 * class and the radio button id of the same tab, so initTab must fill both in the same order. The
 * brand tab is shown at startup.
 */
package com.raldero.czx.activity.models;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.raldero.czx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型查询首页
 * 
 */
public class ModelsPage extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	private LocalActivityManager localActivityManager = null;
	private RadioGroup mainTab = null;
	private LinearLayout mainTabContainer = null;
	private List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();// 主体activity
	private List<Integer> mTabIndex = new ArrayList<Integer>();// 主体index

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_models);
		mainTab = (RadioGroup) findViewById(R.id.models_tabs);
		mainTab.setOnCheckedChangeListener(this);
		mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
		
		initTab();
	}

	private void initTab() {

		mTabActivitys.add(ModelsBrandPage.class);
		mTabActivitys.add(ModelsConditionPage.class);
		mTabIndex.add(R.id.tab_brand);
		mTabIndex.add(R.id.tab_condition);

		setContainerView(0, mTabActivitys.get(0));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hides the soft keyboard of whichever child view holds focus before its tab is swapped
		// out.
		if (mainTabContainer.getFocusedChild() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(mainTabContainer
					.getFocusedChild().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The checked id must be one of the ids registered in mTabIndex; its position then selects
		// the class, e.g. R.id.tab_condition gives 1 and ModelsConditionPage.
		int index = mTabIndex.indexOf(checkedId);
		setContainerView(index, mTabActivitys.get(index));
	}

	/**
	 * checkedId is the tab position, used to build the child id "tab0" or "tab1"; reusing the same
	 * id with SINGLE_TOP and CLEAR_TOP lets the manager hand back the running child instead of
	 * stacking a new one.
	 */
	private void setContainerView(int checkedId, Class<?> activity) {
		// Only one tab's decor view may sit in the container at a time.
		mainTabContainer.removeAllViews();
		Intent mainTabIntent = new Intent(this, activity);
		mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}
		Window window = localActivityManager.startActivity("tab" + checkedId,
				mainTabIntent);
		View childView = window.getDecorView();
		mainTabContainer.addView(childView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Focusing the new child lets it receive key and touch input at once.
		childView.setFocusable(true);
		childView.requestFocus();
		childView.requestFocusFromTouch();
	}

}
