/*
 * Binds the models of one series to rows; setDate swaps the whole list at once.
 */
package com.raldero.czx.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.model.ModelBean;

import java.util.List;

/**
 * 车型列表: name, price, gearbox and fuel use of each model of a series.
 */
public class ModelsListAdapter extends DataAdapter<ModelBean> {

	public ModelsListAdapter(Context context) {
		super(context, R.layout.activity_models_list_item_page);
	}

	/**
	 * Replaces the list rather than appending to it, and a null list leaves it empty. Redrawing
	 * waits for the caller's notifyDataSetChanged.
	 */
	public void setDate(List<ModelBean> models) {
		clearDatas();
		addDatas(models);
	}

	@Override
	protected void bindView(int position, View view) {
		ModelBean model = mDatas.get(position);
		((TextView) view.findViewById(R.id.model_name)).setText(model.modelName);
		((TextView) view.findViewById(R.id.model_price)).setText(model.modelPrice);
		((TextView) view.findViewById(R.id.model_other_info)).setText(model.transmission + "  " + model.fuelConsumption);
	}
}
