/*
 * Lets a subclass describe its rows as consecutive lettered sections and derives the pinned header
 * from them. initSectionIndexer turns section sizes into start positions, and the header state and
 * text are read from those. Until it is called, every lookup answers as if there were no sections.
 */
package com.raldero.czx.activity.models;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raldero.czx.lib.engine.base.IPinnedHeaderAdapter;
import com.raldero.czx.lib.engine.base.IPinnedHeaderListView;

import java.util.Arrays;

/**
 * A list adapter grouped in lettered sections: the sections and their item counts make the
 * SectionIndexer, which gives the pinned header of a PinnedHeaderListView its state and its text,
 * and the scroll listener keeps that header in step with the list.
 */
public abstract class MyBaseAdapter extends BaseAdapter implements SectionIndexer, IPinnedHeaderAdapter,
		AbsListView.OnScrollListener {

	/**
	 * Null until initSectionIndexer runs; the methods below then report no sections and position
	 * -1.
	 */
	protected SectionIndexer mIndexer;

	/**
	 * Section i holds counts[i] items, following the items of the sections before it.
	 */
	protected void initSectionIndexer(String[] sections, int[] counts) {
		mIndexer = new MySectionIndexer(sections, counts);
	}

	@Override
	public Object[] getSections() {
		return mIndexer == null ? new Object[0] : mIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (mIndexer == null || position < 0 || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}
		int section = getSectionForPosition(position);
		if (section < 0) {
			return PINNED_HEADER_GONE;
		}
		// The header is pushed up on the last row of a section. With sections of 3 and 2 items,
		// row 2 is in section 0 and section 1 starts at 3, so row 2 gives PUSHED_UP. Row 4 is in
		// the last section, whose next start is -1, so it stays VISIBLE.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		if (section >= 0 && header instanceof TextView) {
			((TextView) header).setText(String.valueOf(getSections()[section]));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll callback, so the header follows the first visible row. Lists that
		// are not IPinnedHeaderListView are left alone.
		if (view instanceof IPinnedHeaderListView) {
			((IPinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private static class MySectionIndexer implements SectionIndexer {

		private final String[] mSections;
		private final int[] mPositions;
		private final int mCount;

		MySectionIndexer(String[] sections, int[] counts) {
			mSections = sections;
			// Start position of each section, built as a running sum of counts: counts {3, 0, 2}
			// give {0, 3, 3} and mCount 5. Counts must not be negative, or the array is not sorted
			// for the binary search below.
			mPositions = new int[counts.length];
			int position = 0;
			for (int i = 0; i < counts.length; i++) {
				mPositions[i] = position;
				position += counts[i];
			}
			mCount = position;
		}

		@Override
		public Object[] getSections() {
			return mSections;
		}

		@Override
		public int getPositionForSection(int section) {
			return section < 0 || section >= mSections.length ? -1 : mPositions[section];
		}

		@Override
		public int getSectionForPosition(int position) {
			if (position < 0 || position >= mCount) {
				return -1;
			}
			// A miss returns -(insertion point) - 1, and the return line turns that into the
			// section just before the point. Position 4 in {0, 3, 3} misses with insertion point
			// 3, giving -4, and -(-4) - 2 = 2.
			int index = Arrays.binarySearch(mPositions, position);
			// a section of no items shares its start with the next one: take the last of them
			while (index >= 0 && index + 1 < mPositions.length && mPositions[index + 1] == position) {
				index++;
			}
			return index >= 0 ? index : -index - 2;
		}
	}
}
