package com.raldero.czx.activity;

/**
 * @ClassName: ShoppingActivity
 * @Description: 导购
 */
public class ShoppingActivity extends BaseMainItemActivity {

	@Override
	void setCategory() {
		mCategory = 3;
	}
}
