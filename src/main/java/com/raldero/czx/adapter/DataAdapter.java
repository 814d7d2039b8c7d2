/*
 * Holds its items in mDatas and leaves only the filling of a row to subclasses, inflating a row
 * view only when ListView offers none to reuse.
 */
package com.raldero.czx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its items, each row inflated from one layout and filled by bindView.
 */
public abstract class DataAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	protected final List<T> mDatas = new ArrayList<T>();
	private final int mLayout;

	protected DataAdapter(Context context, int layout) {
		mContext = context;
		mLayout = layout;
	}

	/**
	 * Neither clearDatas nor addDatas calls notifyDataSetChanged; callers do that once they have
	 * finished changing the items.
	 */
	public void clearDatas() {
		mDatas.clear();
	}

	/**
	 * A null list adds nothing, so clearDatas followed by addDatas(null) leaves the adapter empty.
	 */
	public void addDatas(List<? extends T> datas) {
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
		// The row position doubles as its id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
		}
		// bindView gets the reused view as it was left, so it must set every field it shows.
		bindView(position, convertView);
		return convertView;
	}

	/** Fills row view with the item(s) of position. */
	protected abstract void bindView(int position, View view);
}
