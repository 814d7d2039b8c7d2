package com.raldero.czx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.model.Picture;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集网格: cover, name and photo count of each album.
 */
public class PictureCarAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Picture> mPictures = new ArrayList<Picture>();

	public PictureCarAdapter(Context context) {
		mContext = context;
	}

	public void addData(List<Picture> pictures) {
		mPictures.addAll(pictures);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPictures.size();
	}

	@Override
	public Object getItem(int position) {
		return mPictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.picture_car_list_item_page, parent, false);
		}
		Picture picture = mPictures.get(position);
		((SmartImageView) convertView.findViewById(R.id.picture_car_icon)).setImageUrl(picture.imagePath, R.drawable.default_bg);
		((TextView) convertView.findViewById(R.id.picture_car_text)).setText(picture.albumName);
		((TextView) convertView.findViewById(R.id.picture_car_nums)).setText("共" + picture.picNumber + "张图");
		return convertView;
	}
}
