package com.raldero.czx.activity;

import android.os.Bundle;

public class ExclusiveActivity extends BaseMainItemActivity {
	
	@Override
	void setCategory() {
		mCategory = 6;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after the base onCreate has built the views and started the request.
		initUpdate();
	}



}
