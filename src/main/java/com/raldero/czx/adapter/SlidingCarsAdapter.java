package com.raldero.czx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.model.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系列表: picture, name and guide price of each series.
 */
public class SlidingCarsAdapter extends BaseAdapter {

	private final Context mContext;
	private List<? extends Series> mSeries = new ArrayList<Series>();

	public SlidingCarsAdapter(Context context) {
		mContext = context;
	}

	/** A null list empties the rows. */
	public void setData(List<? extends Series> series) {
		mSeries = series == null ? new ArrayList<Series>() : series;
		notifyDataSetChanged();
	}

	protected String getPrice(Series series) {
		return series.guidePriceFor4S;
	}

	@Override
	public int getCount() {
		return mSeries.size();
	}

	@Override
	public Object getItem(int position) {
		return mSeries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.silding_car_list_item_page, parent, false);
		}
		Series series = mSeries.get(position);
		((SmartImageView) convertView.findViewById(R.id.image)).setImageUrl(series.imagePath, R.drawable.default_icon);
		((TextView) convertView.findViewById(R.id.companyName)).setText(series.seriesName);
		((TextView) convertView.findViewById(R.id.companyPrice)).setText(getPrice(series));
		return convertView;
	}
}
