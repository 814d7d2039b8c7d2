/*
 * Hosts two child activities as tabs inside an ActivityGroup and swaps the decor view of the
 * chosen one into a container whenever a radio button is checked. initTab fills two parallel lists
 * in the same order, the activity classes and the radio button ids, so the same index picks a
 * tab's class and its button. The first tab is shown at creation. Every switch goes through
 * setContainerView, which starts the child through LocalActivityManager under the id "tab" plus
 * its index.
 */
package com.raldero.czx.activity.picture;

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

public class PicturePage extends ActivityGroup implements RadioGroup.OnCheckedChangeListener{

	private LocalActivityManager localActivityManager = null;
	private RadioGroup mainTab = null;
	private LinearLayout mainTabContainer = null;
	private Intent mainTabIntent = null;
	

	/**
	 * Kept index-aligned with mTabIndex; adding a tab means appending to both lists in the same
	 * order.
	 */
	private List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();
	private List<Integer> mTabIndex = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		mainTab = (RadioGroup) findViewById(R.id.picture_tabs);
		mainTab.setOnCheckedChangeListener(this);
		mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
		initTab();
	}
	
	private void initTab(){
		mTabActivitys.add(PictureCarsPage.class);
		mTabActivitys.add(PictureCarPage.class);
		mTabIndex.add(R.id.tab_cars);
		mTabIndex.add(R.id.tab_car);
		setContainerView(0,mTabActivitys.get(0));
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mainTabContainer.getFocusedChild() != null) {
			// Hides the soft keyboard of the outgoing tab before its view is removed.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mainTabContainer.getFocusedChild().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// checkedId must be one of the two ids registered in initTab.
		int index = mTabIndex.indexOf(checkedId);
		setContainerView(index,mTabActivitys.get(index));
	}
	
	private void setContainerView(int tabIndex,Class<?> activity){
		// The container holds only the current tab's view.
		mainTabContainer.removeAllViews();

		mainTabIntent = new Intent(this, activity);
		mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}

		// The id "tab"+index names the child, so returning to a tab refers to the same child
		// entry, and the flags above govern whether that running child is reused.
		Window childWindow = localActivityManager.startActivity("tab"+tabIndex, mainTabIntent);
		View childView = childWindow.getDecorView();

		mainTabContainer.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		childView.setFocusable(true);
		childView.requestFocus();
		childView.requestFocusFromTouch();
	}
	
}
