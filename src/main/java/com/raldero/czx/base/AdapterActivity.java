/*
 * Gives list pages one creation hook and one click path: setLayoutView runs right after the base
 * onCreate, and taps arrive already corrected for header rows.
 */
package com.raldero.czx.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A page built around one list: onCreate calls setLayoutView, and setListView routes a tap on a
 * row to onItemClick with that row's position in the page's own adapter.
 */
public abstract class AdapterActivity<T> extends BasePage {

	protected ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses build their layout here and call setListView with their list to have taps
		// delivered.
		setLayoutView();
	}

	protected abstract void setLayoutView();

	protected abstract View getView(int position, View convertView);

	protected abstract void onItemClick(AdapterView<?> adapterView, View view, int position, long id);

	protected void setListView(ListView listView) {
		mListView = listView;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListAdapter adapter = mListView.getAdapter();
				// ListView positions count header rows: with one header, a tap at position 3 is
				// item 2 of the page's adapter.
				int index = position - mListView.getHeaderViewsCount();
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				// Taps on headers (index below 0) and on footers (index at or past the wrapped
				// adapter's count) never reach onItemClick.
				if (adapter != null && index >= 0 && index < adapter.getCount()) {
					AdapterActivity.this.onItemClick(parent, view, index, id);
				}
			}
		});
	}
}
