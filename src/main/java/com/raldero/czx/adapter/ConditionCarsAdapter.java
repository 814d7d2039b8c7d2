/*
 * Reuses the series rows, putting the level name and the guide price together in the price line.
 */
package com.raldero.czx.adapter;

import android.content.Context;

import com.raldero.czx.model.ConditionSeries;
import com.raldero.czx.model.Series;

/**
 * 条件选车结果: the series rows, with their level beside the price.
 */
public class ConditionCarsAdapter extends SlidingCarsAdapter {

	public ConditionCarsAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getPrice(Series series) {
		// Every Series given to this adapter must be a ConditionSeries, or this cast throws
		// ClassCastException.
		ConditionSeries s = (ConditionSeries) series;
		return s.levelName + "  " + s.guidePrice;
	}
}
