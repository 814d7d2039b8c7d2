/*
 * Main-item screen whose only setup is choosing C.SHOPPING as its category.
 */
package com.raldero.czx.activity;

import com.raldero.czx.utils.C;

/**
 * @ClassName: ShoppingActivity
 * @Description: 导购
 */
public class ShoppingActivity extends BaseMainItemActivity {

	@Override
	void setCategory() {
		mCategory = C.SHOPPING;
	}
}
