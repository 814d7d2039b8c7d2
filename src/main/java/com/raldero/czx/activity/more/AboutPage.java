package com.raldero.czx.activity.more;

import com.raldero.czx.R;
import com.raldero.czx.base.BaseAboutPage;

/**
 * 关于页面
 * 
 */
public class AboutPage extends BaseAboutPage {

	/**
	 * Fills the fields BaseAboutPage reads for version text, logo and background.
	 */
	@Override
	public void initVersionInfo() {
		about_version_info = getString(R.string.app_about_info);
		about_logo = R.drawable.more_aboutus;
		mLayoutBG = R.drawable.more_bg;
	}

}
