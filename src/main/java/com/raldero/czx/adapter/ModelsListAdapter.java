package com.raldero.czx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.model.ModelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型列表: name, price, gearbox and fuel use of each model of a series.
 */
public class ModelsListAdapter extends BaseAdapter {

	private final Context mContext;
	private List<ModelBean> mModels = new ArrayList<ModelBean>();

	public ModelsListAdapter(Context context) {
		mContext = context;
	}

	public void setDate(List<ModelBean> models) {
		mModels = models == null ? new ArrayList<ModelBean>() : models;
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_models_list_item_page, parent, false);
		}
		ModelBean model = mModels.get(position);
		((TextView) convertView.findViewById(R.id.model_name)).setText(model.modelName);
		((TextView) convertView.findViewById(R.id.model_price)).setText(model.modelPrice);
		((TextView) convertView.findViewById(R.id.model_other_info)).setText(model.transmission + "  " + model.fuelConsumption);
		return convertView;
	}
}
