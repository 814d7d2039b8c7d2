package com.raldero.czx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.model.InformationForCCF;

import java.util.ArrayList;
import java.util.List;

/**
 * 拆车坊文章: title, summary, time and cover of each article.
 */
public class CCFNewsAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<InformationForCCF> mDatas = new ArrayList<InformationForCCF>();

	public CCFNewsAdapter(Context context) {
		mContext = context;
	}

	public void clearDatas() {
		mDatas.clear();
	}

	public void addDatas(List<InformationForCCF> datas) {
		if (datas != null) {
			mDatas.addAll(datas);
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_ccf_news_list_item, parent, false);
		}
		InformationForCCF item = mDatas.get(position);
		((SmartImageView) convertView.findViewById(R.id.information_ccf_item_icon)).setImageUrl(item.covimg, R.drawable.default_icon);
		((TextView) convertView.findViewById(R.id.information_ccf_item_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.information_ccf_item_title2)).setText(item.abs);
		((TextView) convertView.findViewById(R.id.information_ccf_item_time)).setText(item.time);
		return convertView;
	}
}
