package com.raldero.czx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.model.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表: rows of title, second line, time and cover. News rows carry their Information as tag
 * and report taps to the listener the page set.
 */
public class InformationAdapter extends BaseAdapter {

	private final Context mContext;
	private final boolean isNewsType;
	private final List<Information> mInformations = new ArrayList<Information>();
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public InformationAdapter(Context context, boolean isNewsType) {
		mContext = context;
		this.isNewsType = isNewsType;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void clearDatas() {
		mInformations.clear();
	}

	public void addDatas(List<Information> informations) {
		if (informations != null) {
			mInformations.addAll(informations);
		}
	}

	@Override
	public int getCount() {
		return mInformations.size();
	}

	@Override
	public Object getItem(int position) {
		return mInformations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_information_list_item, parent, false);
		}
		Information item = mInformations.get(position);
		((TextView) convertView.findViewById(R.id.information_item_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.information_item_title2)).setText(isNewsType ? item.abs : item.subhead);
		((TextView) convertView.findViewById(R.id.information_item_time)).setText(item.time);
		((SmartImageView) convertView.findViewById(R.id.information_item_icon)).setImageUrl(item.covimg, R.drawable.default_icon);
		if (isNewsType) {
			convertView.setTag(item);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(null, v, position, position);
					}
				}
			});
		}
		return convertView;
	}
}
