/*
 * Supplies the base recommend list activity with selector drawables for single, top, middle and
 * bottom rows, the page background and the program id C.PRO_ID.
 */
package com.raldero.czx.activity.more;

import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseHotRecommendActivity;
import com.raldero.czx.utils.C;

/**
 * 热门推荐页面
 * 
 */
public class HotRecommendPage extends BaseHotRecommendActivity {

	@Override
	public void initInfo() {
		mListItemSingleBG = R.drawable.list_item_single_selector;
		mListItemTopBG = R.drawable.list_item_top_selector;
		mListItemMiddleBG = R.drawable.list_item_middle_selector;
		mListItemBottomBG = R.drawable.list_item_bottom_selector;
		mLayoutBG = R.drawable.more_bg;
		progId = C.PRO_ID;
	}

}
