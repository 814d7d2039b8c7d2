/*
 * Binds one article to each row of the article list layout, taking every field straight from the
 * InformationForCCF at that position.
 */
package com.raldero.czx.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.model.InformationForCCF;

/**
 * 拆车坊文章: title, summary, time and cover of each article.
 */
public class CCFNewsAdapter extends DataAdapter<InformationForCCF> {

	public CCFNewsAdapter(Context context) {
		super(context, R.layout.activity_ccf_news_list_item);
	}

	@Override
	protected void bindView(int position, View view) {
		// Every view is set on each bind, so a recycled row never keeps text or an image from an
		// earlier article.
		InformationForCCF item = mDatas.get(position);
		((SmartImageView) view.findViewById(R.id.information_ccf_item_icon)).setImageUrl(item.covimg, R.drawable.default_icon);
		((TextView) view.findViewById(R.id.information_ccf_item_title)).setText(item.title);
		((TextView) view.findViewById(R.id.information_ccf_item_title2)).setText(item.abs);
		((TextView) view.findViewById(R.id.information_ccf_item_time)).setText(item.time);
	}
}
