/*
 * Fills the album grid page by page, each row showing an album's cover, name and photo count.
 */
package com.raldero.czx.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.model.Picture;

import java.util.List;

/**
 * 图集网格: cover, name and photo count of each album.
 */
public class PictureCarAdapter extends DataAdapter<Picture> {

	public PictureCarAdapter(Context context) {
		super(context, R.layout.picture_car_list_item_page);
	}

	/** Appends one page of albums. */
	public void addData(List<Picture> pictures) {
		// Adds to the albums already there, so pages accumulate. Unlike the base addDatas it
		// redraws at once, and a null page only redraws.
		addDatas(pictures);
		notifyDataSetChanged();
	}

	@Override
	protected void bindView(int position, View view) {
		Picture picture = mDatas.get(position);
		((SmartImageView) view.findViewById(R.id.picture_car_icon)).setImageUrl(picture.imagePath, R.drawable.default_bg);
		((TextView) view.findViewById(R.id.picture_car_text)).setText(picture.albumName);
		((TextView) view.findViewById(R.id.picture_car_nums)).setText("共" + picture.picNumber + "张图");
	}
}
