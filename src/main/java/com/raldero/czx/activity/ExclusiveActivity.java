/*
 * News list screen for the exclusive category that also calls initUpdate once the base setup has
 * built the list and started loading.
 */
package com.raldero.czx.activity;

import android.os.Bundle;

import com.raldero.czx.utils.C;

public class ExclusiveActivity extends BaseMainItemActivity {
	
	@Override
	void setCategory() {
		mCategory = C.EXCLUSIVE;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUpdate();
	}



}
