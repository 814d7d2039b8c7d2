/*
 * Supplies the about screen's version text and logo to the base about activity, with an empty back
 * label.
 */
package com.raldero.czx.activity;

import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseAboutActivity;

public class AboutActivity extends BaseAboutActivity {

	@Override
	public void setBackString() {

		mBack = "";
	}

	@Override
	public void initVersionInfo() {

		about_version_info = getString(R.string.app_about_info);
		about_logo = R.drawable.about_logo;

	}

}
