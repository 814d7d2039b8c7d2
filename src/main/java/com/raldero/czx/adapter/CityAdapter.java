/*
 * Builds the city list's sections from runs of equal Letter values and answers letter-bar touches
 * by moving its pinned-header list to the first row of that letter. setSectionAdapter needs the
 * cities already grouped by Letter. Letter touches have no effect until initParams supplies the
 * list.
 */
package com.raldero.czx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.activity.models.MyBaseAdapter;
import com.raldero.czx.lib.engine.base.ILetterChangedListener;
import com.raldero.czx.lib.engine.base.IPinnedHeaderListView;
import com.raldero.czx.model.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表: cities under their letter headers (hot cities first under 热门城市); the letter bar
 * jumps to the first city of a letter ("热" to the hot cities).
 */
public class CityAdapter extends MyBaseAdapter implements ILetterChangedListener {

	private final Context mContext;
	private List<City> mCitys = new ArrayList<City>();
	/**
	 * Maps the first character of each section's letter to that section's first row.
	 */
	private final Map<String, Integer> mFirstPositions = new HashMap<String, Integer>();
	private IPinnedHeaderListView mParent;
	private boolean mMonitorLetter = true;

	public CityAdapter(Context context) {
		mContext = context;
	}

	public void setSectionAdapter(List<City> citys) {
		if (citys == null) {
			return;
		}
		// The caller's list itself is kept, not a copy of it.
		mCitys = citys;
		List<String> sections = new ArrayList<String>();
		List<Integer> counts = new ArrayList<Integer>();
		mFirstPositions.clear();
		for (int i = 0; i < citys.size(); i++) {
			String letter = citys.get(i).Letter;
			// A new section starts wherever the letter differs from the previous city's. Letters
			// {热门城市, 热门城市, A, A, B} give sections {热门城市, A, B}, counts {2, 2, 1} and first
			// positions {热: 0, A: 2, B: 4}. A letter that comes back after another one makes a
			// second section and replaces its first position.
			if (i == 0 || !letter.equals(citys.get(i - 1).Letter)) {
				sections.add(letter);
				counts.add(0);
				mFirstPositions.put(letter.substring(0, 1), i);
			}
			counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
		}
		int[] sectionCounts = new int[counts.size()];
		for (int i = 0; i < sectionCounts.length; i++) {
			sectionCounts[i] = counts.get(i);
		}
		initSectionIndexer(sections.toArray(new String[0]), sectionCounts);
		notifyDataSetChanged();
	}

	public void initParams(IPinnedHeaderListView parent, boolean monitorLetterScrollAction) {
		mParent = parent;
		mMonitorLetter = monitorLetterScrollAction;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		Integer position = mFirstPositions.get(s);
		// Ignored until initParams has set the list, while monitoring is off, or for a letter that
		// no city has.
		if (mParent != null && mMonitorLetter && position != null) {
			mParent.setSpecifiedSection(position);
		}
	}

	@Override
	public int getCount() {
		return mCitys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.city_list_item, parent, false);
		}
		City city = mCitys.get(position);
		View title = convertView.findViewById(R.id.title);
		// Only the first row of a section shows its title. In the example above, row 2 is in
		// section 1, which starts at 2, so it shows its title; row 3 does not.
		boolean first = getPositionForSection(getSectionForPosition(position)) == position;
		title.setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.shortName)).setText(city.Letter);
		((TextView) convertView.findViewById(R.id.name)).setText(city.CityName);
		return convertView;
	}
}
