/*
 * Configures the base hot-recommend screen with this app's selectors for single, top, middle and
 * bottom list rows, the default background, the program id C.PRO_ID and an empty back label.
 */
package com.raldero.czx.activity;

import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseHotRecommendActivity;
import com.raldero.czx.utils.C;

public class HotRecommendActivity extends BaseHotRecommendActivity {

	@Override
	public void initInfo() {
		mListItemSingleBG = R.drawable.list_item_single_selector;
		mListItemTopBG = R.drawable.list_item_top_selector;
		mListItemMiddleBG = R.drawable.list_item_middle_selector;
		mListItemBottomBG = R.drawable.list_item_bottom_selector;
		mLayoutBG = R.drawable.defaultbackground;
		progId = C.PRO_ID;
		mBackString = "";
	}

}
