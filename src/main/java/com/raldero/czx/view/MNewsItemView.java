/*
 * Shows one news row with a title and a formatted time for a NewsInfo, and reports taps by
 * position. setNews stores the item and refreshes the texts, coloring the title by a read flag
 * kept in preferences. setIndex and setListener, called by MNewsContentView, decide what position
 * a tap on the row's layout passes to the listener.
 */
package com.raldero.czx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.model.NewsInfo;
import com.raldero.czx.utils.DataUtil;

public class MNewsItemView extends RelativeLayout {

	private int index;
	private TextView mTitle;
	private TextView mTime;
	private NewsInfo mNews;
	private RelativeLayout mNewsLayout;
	private Context mContext;
	private MNewsContentView.onItemOnClickListener mListener;
	private android.view.View.OnClickListener mNewsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing is reported until setListener has been called.
			if (mListener != null && v.getId() == mNewsLayout.getId()) {
				mListener.onClick(index);
			}

		}
	};

	public MNewsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.main_item,
				this);
		mNewsLayout = (RelativeLayout) view.findViewById(R.id.news_layout);
		mTitle = (TextView) view.findViewById(R.id.news_name);
		mTime = (TextView) view.findViewById(R.id.news_time);
		mNewsLayout.setOnClickListener(mNewsListener);
	}

	public void setNews(NewsInfo newsInfo) {
		this.mNews = newsInfo;
		// A null item is stored, but the row keeps showing the previous texts.
		if (mNews != null) {
			update();
		}
	}

	private void update() {
		// A true boolean preference read with "newsIsReaded" and this news id selects the
		// main_news_time color; false or absent selects main_news_name.
		if (PreferencesUtils.getBooleanPreference(mContext,"newsIsReaded" ,
				mNews.id, false)) {
			mTitle.setTextColor(mContext.getResources().getColor(
					R.color.main_news_time));
		} else {
			mTitle.setTextColor(mContext.getResources().getColor(
					R.color.main_news_name));
		}
		mTitle.setText(mNews.title);
		// time must be a decimal number string for Long.parseLong, otherwise a
		// NumberFormatException is thrown.
		mTime.setText(DataUtil.getTime(Long.parseLong(mNews.time)));

	}

	public void setListener(MNewsContentView.onItemOnClickListener mListener) {
		this.mListener = mListener;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	
}
