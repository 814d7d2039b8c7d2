/*
 * Hosts the news, shopping and evaluation list activities as tabs. A RadioGroup selection is
 * mapped to an index, and the matching activity is started through the LocalActivityManager, with
 * its decor view placed in the container. mTabActivitys and mTabIndex are parallel lists: the same
 * position pairs a tab's radio id with its activity. The news tab at index 0 is shown at creation.
 */
package com.raldero.czx.activity.information;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.raldero.czx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻+导购+评测全屏页面
 * 
 * 
 */
public class InformationPage extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener {
	private LocalActivityManager localActivityManager = null;// 子activity管理

	private RadioGroup mainTab = null;

	private LinearLayout mainTabContainer = null; // 子activity容器

	private Intent mainTabIntent = null;// activity跳转的intent

	private List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();// 标签对应的activity

	private List<Integer> mTabIndex = new ArrayList<Integer>();// 各标签的资源ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		mainTab = (RadioGroup) findViewById(R.id.information_tabs);
		mainTab.setOnCheckedChangeListener(this);
		mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
		initTab();
	}

	private void initTab() {
		mTabActivitys.add(InformationNewsPage.class);
		mTabActivitys.add(InformationShoppingPage.class);
		mTabActivitys.add(InformationEvaluationPage.class);

		mTabIndex.add(R.id.tab_news);
		mTabIndex.add(R.id.tab_shopping);
		mTabIndex.add(R.id.tab_evaluation);
		setContainerView(0, mTabActivitys.get(0));

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Skips non-positive ids, such as the -1 a RadioGroup reports when its check is cleared.
		if (checkedId > 0) {
			if (mainTabContainer.getFocusedChild() != null) {// 隐藏软键盘
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(mainTabContainer
								.getFocusedChild().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// The position of the radio id in mTabIndex selects the activity at the same position
			// in mTabActivitys.
			int index = mTabIndex.indexOf(checkedId);
			setContainerView(index, mTabActivitys.get(index));
		}
	}

	private void setContainerView(int checkedId, Class<?> activity) {
		// Only one tab's view is shown at a time, so the previous one is removed first.
		mainTabContainer.removeAllViews();
		mainTabIntent = new Intent(this, activity);
		mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (localActivityManager == null)
			localActivityManager = getLocalActivityManager();
		// Each index maps to the fixed id "tab" plus the index, so reselecting a tab starts
		// against the same id. SINGLE_TOP and CLEAR_TOP ask the manager to keep that instance
		// rather than create another.
		View childView = localActivityManager.startActivity("tab"
				+ String.valueOf(checkedId), mainTabIntent).getDecorView();
		mainTabContainer.addView(childView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Moves focus into the new tab's view so key and touch input reach it.
		childView.setFocusable(true);
		childView.requestFocus();
		childView.requestFocusFromTouch();
	}

}
