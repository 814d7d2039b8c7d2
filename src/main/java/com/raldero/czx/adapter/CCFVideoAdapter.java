/*
 * Maps list rows onto pairs of videos: row r shows videos 2r and 2r + 1. A tapped cell's tag lets
 * the listener find its video again through getSpeicalItem.
 */
package com.raldero.czx.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.model.InformationForCCF;

/**
 * 拆车坊视频: two videos a row. Each cell carries its video's index as an Integer tag and reports
 * taps to the listener; getSpeicalItem gives the video of an index.
 */
public class CCFVideoAdapter extends DataAdapter<InformationForCCF> {

	/**
	 * Parallel by column: index 0 holds the left cell's views and index 1 the right cell's.
	 */
	private static final int[] CELLS = { R.id.ccf_video_item1, R.id.ccf_video_item2 };
	private static final int[] ICONS = { R.id.ccf_video_item_icon1, R.id.ccf_video_item_icon2 };
	private static final int[] TITLES = { R.id.ccf_video_item_title1, R.id.ccf_video_item_title2 };

	private final View.OnClickListener mOnClickListener;

	public CCFVideoAdapter(Context context, View.OnClickListener listener) {
		super(context, R.layout.activity_ccf_video_list_item);
		mOnClickListener = listener;
	}

	public InformationForCCF getSpeicalItem(int index) {
		return mDatas.get(index);
	}

	/** Rows: two videos each, the last row maybe one. */
	@Override
	public int getCount() {
		// (n + 1) / 2 rounds up: 5 videos make 3 rows, and no videos make 0.
		return (mDatas.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// The row's first, left-hand video.
		return mDatas.get(position * 2);
	}

	@Override
	protected void bindView(int position, View view) {
		for (int i = 0; i < 2; i++) {
			int index = position * 2 + i;
			View cell = view.findViewById(CELLS[i]);
			if (index >= mDatas.size()) {
				// INVISIBLE, not GONE, keeps the empty right cell's space, so a lone last video
				// stays in the left column. With 5 videos, row 2 asks for indexes 4 and 5 and
				// hides the second.
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			InformationForCCF item = mDatas.get(index);
			// Made visible again because a recycled row may have hidden this cell.
			cell.setVisibility(View.VISIBLE);
			cell.setTag(index);
			cell.setOnClickListener(mOnClickListener);
			((SmartImageView) view.findViewById(ICONS[i])).setImageUrl(item.covimg, R.drawable.default_icon);
			((TextView) view.findViewById(TITLES[i])).setText(item.title);
		}
	}
}
