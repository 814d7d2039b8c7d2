/*
 * Shows series rows from one list that setData replaces whole. The price line comes from getPrice,
 * so a subclass can show other text there.
 */
package com.raldero.czx.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.model.Series;

import java.util.List;

/**
 * 车系列表: picture, name and guide price of each series.
 */
public class SlidingCarsAdapter extends DataAdapter<Series> {

	public SlidingCarsAdapter(Context context) {
		super(context, R.layout.silding_car_list_item_page);
	}

	/** A null list empties the rows. */
	public void setData(List<? extends Series> series) {
		clearDatas();
		addDatas(series);
		// Redraws at once, which clearDatas and addDatas alone do not do.
		notifyDataSetChanged();
	}

	/**
	 * Gives the 4S guide price by default; ConditionCarsAdapter overrides it.
	 */
	protected String getPrice(Series series) {
		return series.guidePriceFor4S;
	}

	@Override
	protected void bindView(int position, View view) {
		Series series = mDatas.get(position);
		((SmartImageView) view.findViewById(R.id.image)).setImageUrl(series.imagePath, R.drawable.default_icon);
		((TextView) view.findViewById(R.id.companyName)).setText(series.seriesName);
		((TextView) view.findViewById(R.id.companyPrice)).setText(getPrice(series));
	}
}
