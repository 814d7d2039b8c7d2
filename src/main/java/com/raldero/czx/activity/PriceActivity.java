/*
 * Sets the inherited category to C.PRICE; it does nothing else.
 */
package com.raldero.czx.activity;

import com.raldero.czx.utils.C;

public class PriceActivity extends BaseMainItemActivity{

	@Override
	void setCategory() {
		mCategory = C.PRICE;
	}

}
