/*
 * Hosts the main tabs: a RadioGroup of buttons above a container into which the selected tab's
 * activity is embedded through the LocalActivityManager. The list of tab activity classes and the
 * starting index come from BaseApplication, which OOBE primes with setCurIndex before starting
 * this screen. Each switch empties the container and adds the new activity's window view. The back
 * key is taken over here to show an exit dialog.
 */
package com.raldero.czx.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raldero.czx.R;
import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.parameters.MExitParameters;
import com.raldero.render.dialog.MCustomDialog;

public class MainTabFrame extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	/**
	 * 标签容器
	 */
	private LocalActivityManager localActivityManager = null;

	/**
	 * 标签集合标签
	 */
	private RadioGroup mainTab = null;

	/**
	 * 标签所指向的界面容器
	 */
	private LinearLayout mainTabContainer = null;

	private Intent mainTabIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_frame);

		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);

		mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);

		initTab();

	}

	private void initTab() {
		BaseApplication app = (BaseApplication) getApplication();

		// 首先初始化当前索引
		int curIndex = app.getCurIndex();

		// Buttons are matched to tab activities by position. The RadioGroup's first tabSize
		// children must therefore be RadioButtons, in the same order as getTabActivitys().
		int tabSize = app.getTabActivitys().size();

		for (int i = 0; i < tabSize; i++) {
			RadioButton rButton = (RadioButton) mainTab.getChildAt(i);
			if (i == curIndex) {
				rButton.setChecked(true);
			}
		}

		// 线添加要显示的View界面
		if (curIndex >= 0 && curIndex <= tabSize - 1) {
			// An index outside 0 to tabSize-1, such as -1, leaves the container empty until a
			// button is checked.
			setContainerView(curIndex, app.getTabActivitys().get(curIndex));
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// 隐藏输入法
		if (mainTabContainer.getFocusedChild() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					mainTabContainer.getFocusedChild().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		BaseApplication app = (BaseApplication) getApplication();
		// The application turns the checked button's id into an index, and that same index selects
		// the activity class from the tab list.
		int curIndex = app.getTabIndexPosition(checkedId);
		setContainerView(curIndex, app.getTabActivitys().get(curIndex));
	}

	private void setContainerView(int checkedId, Class<?> activity) {
		mainTabContainer.removeAllViews();

		mainTabIntent = new Intent(this, activity);
		mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (localActivityManager == null)
			localActivityManager = getLocalActivityManager();

		// The id "tab" plus the index keys the embedded activity in the manager, so returning to a
		// tab addresses the same record. The Intent flags set above decide how an already running
		// activity takes the new Intent.
		View subView = localActivityManager.startActivity("tab" + checkedId, mainTabIntent).getDecorView();
		mainTabContainer.addView(subView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		subView.setFocusable(true);
		subView.requestFocus();
		subView.requestFocusFromTouch();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes the back press for the whole group, including the embedded tab views, and shows
		// the exit dialog instead.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			new MCustomDialog(this, new MExitParameters()).show();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
