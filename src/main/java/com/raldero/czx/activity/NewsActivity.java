/*
 * News screen: sets the base item activity's category to C.NEWS and starts its update after base
 * setup.
 */
package com.raldero.czx.activity;

import android.os.Bundle;

import com.raldero.czx.utils.C;

/**
 * 
 * 描述：新闻
 * 
 */
public class NewsActivity extends BaseMainItemActivity {
	@Override
	void setCategory() {
		mCategory = C.NEWS;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUpdate();
	}
}
