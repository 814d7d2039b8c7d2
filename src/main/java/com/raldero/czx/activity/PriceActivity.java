package com.raldero.czx.activity;

public class PriceActivity extends BaseMainItemActivity{

	@Override
	void setCategory() {
		// Selects category 4 for the shared BaseMainItemActivity behaviour.
		mCategory = 4;
	}

}
