package com.raldero.czx.activity;

import android.os.Bundle;

/**
 * 
 * 描述：新闻
 * 
 */
public class NewsActivity extends BaseMainItemActivity {
	@Override
	void setCategory() {
		mCategory = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the base class has finished its own onCreate setup.
		initUpdate();
	}
}
