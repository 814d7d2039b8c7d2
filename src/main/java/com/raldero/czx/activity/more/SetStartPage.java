/*
 * Lets the user choose which section the app opens on and stores the choice in preferences. The
 * four radio buttons act as one exclusive group by hand: changeSelected(int) unchecks the previous
 * index's button and checks the new one, with curSelectIndex holding the current choice (-1 before
 * the first). The stored value, defaulting to C.INFORMATION, is loaded on create; updateStartPage
 * writes curSelectIndex back under user_config/start_page and closes.
 */
package com.raldero.czx.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.raldero.czx.utils.C;

/**
 * 启动页面设置
 * 
 */
public class SetStartPage extends BasePage {

	private int curSelectIndex = -1;
	private RadioButton mInformation;
	private RadioButton mModels;
	private RadioButton mScrap;
	private RadioButton mPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_start_page);
		initTitle();
		initRadioButton();
	}

	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		// The title gets three quarters of the screen width, e.g. 1080 pixels gives 810.
		mTitleBarView.initCenterTitle(
				"设置起始页面",
				AppApplication.mScreenWidth * 3 / 4).setTextColor(
				getResources().getColor(R.color.title_bar));
	}

	private void initRadioButton() {
		mInformation = (RadioButton) findViewById(R.id.rd_information);
		mModels = (RadioButton) findViewById(R.id.rd_models);
		mScrap = (RadioButton) findViewById(R.id.rd_scrap);
		mPicture = (RadioButton) findViewById(R.id.rd_picture);

		changeSelected(PreferencesUtils.getIntPreference(this,
				"user_config", "start_page", C.INFORMATION));
	}

	/**
	 * Maps the clicked button's view id to its C constant; any id other than the three checked
	 * falls back to C.INFORMATION.
	 */
	public void changeSelected(View v) {
		int vId = v.getId();
		int selectIndex = C.INFORMATION;
		if (vId == R.id.rd_picture) {
			selectIndex = C.PICTURE;
		} else if (vId == R.id.rd_models) {
			selectIndex = C.MODELS;
		} else if (vId == R.id.rd_scrap) {
			selectIndex = C.SCRAP;
		}
		changeSelected(selectIndex);
	}

	private void changeSelected(int curSelect) {

		// Selecting the current index again does nothing, so a button is never unchecked and
		// rechecked.
		if (curSelect != curSelectIndex) {
			if (curSelectIndex != -1) {
				getSpeicalButton(curSelectIndex).setChecked(false);
			}
			getSpeicalButton(curSelect).setChecked(true);
			curSelectIndex = curSelect;

		}
	}

	/**
	 * Any value that is not PICTURE, MODELS or SCRAP maps to the information button, so an
	 * unexpected stored value still checks one button.
	 */
	private RadioButton getSpeicalButton(int vId) {
		RadioButton mVId = null;
		switch (vId) {
		case C.PICTURE:
			mVId = mPicture;
			break;
		case C.MODELS:
			mVId = mModels;
			break;
		case C.SCRAP:
			mVId = mScrap;
			break;
		default:
			mVId = mInformation;
			break;
		}
		return mVId;
	}

	public void updateStartPage(View v) {
		PreferencesUtils.setIntPreferences(this, "user_config",
				"start_page", curSelectIndex);
		finish();
	}
}
