/*
 * Binds Information items to rows for one of two list kinds chosen at construction. The news kind
 * shows the summary as its second line and handles each row's tap itself. The other kind shows the
 * subhead and attaches no click handler.
 */
package com.raldero.czx.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.model.Information;

/**
 * 资讯列表: rows of title, second line, time and cover. News rows carry their Information as tag
 * and report taps to the listener the page set.
 */
public class InformationAdapter extends DataAdapter<Information> {

	/**
	 * Fixed for each adapter, so every row of one list is bound the same way.
	 */
	private final boolean isNewsType;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public InformationAdapter(Context context, boolean isNewsType) {
		super(context, R.layout.activity_information_list_item);
		this.isNewsType = isNewsType;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void bindView(final int position, View view) {
		Information item = mDatas.get(position);
		((TextView) view.findViewById(R.id.information_item_title)).setText(item.title);
		((TextView) view.findViewById(R.id.information_item_title2)).setText(isNewsType ? item.abs : item.subhead);
		((TextView) view.findViewById(R.id.information_item_time)).setText(item.time);
		((SmartImageView) view.findViewById(R.id.information_item_icon)).setImageUrl(item.covimg, R.drawable.default_icon);
		if (isNewsType) {
			view.setTag(item);
			// A new listener is set at every bind and captures this bind's position, so a recycled
			// row reports the item it now shows. mOnItemClickListener is read only when the row is
			// tapped, so setting it late still works.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The row position is passed as both the position and the id, with no
						// AdapterView.
						mOnItemClickListener.onItemClick(null, v, position, position);
					}
				}
			});
		}
	}
}
