package com.raldero.czx.activity.more;

import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseAboutActivity;

/**
 * 关于页面
 * 
 */
public class AboutPage extends BaseAboutActivity {

	/**
	 * Fills the fields BaseAboutActivity reads for version text, logo and background.
	 */
	@Override
	public void initVersionInfo() {
		about_version_info = getString(R.string.app_about_info);
		about_logo = R.drawable.more_aboutus;
		mLayoutBG = R.drawable.more_bg;
	}

}
