/*
 * The list measures the header view next to itself, lays it out at the top after each list layout,
 * and draws it last in dispatchDraw so it covers the rows. configureHeaderView asks the adapter
 * for the state at a position, lets the adapter fill the header for that position with an alpha,
 * and records whether to draw it. onLayout calls it with the first visible position. Nothing is
 * drawn until both a header view and an IPinnedHeaderAdapter are set.
 */
package com.raldero.render.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raldero.czx.lib.engine.base.IPinnedHeaderAdapter;
import com.raldero.czx.lib.engine.base.IPinnedHeaderListView;

/**
 * A ListView that draws the header of the section at its top over the list, as its
 * IPinnedHeaderAdapter configures it: hidden, shown, or pushed up by the next section's header.
 */
public class PinnedHeaderListView extends ListView implements IPinnedHeaderListView {

	/**
	 * Null unless the adapter given to setAdapter implements IPinnedHeaderAdapter; while null,
	 * configureHeaderView does nothing.
	 */
	private IPinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			// Turns the fading edge off while a header is set; setting the header back to null
			// does not restore it.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof IPinnedHeaderAdapter ? (IPinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is never added as a child, so it is measured here with the list's own
			// specs. Its size is kept for layout and for the push-up offset.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case IPinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case IPinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
			// Re-lays the header only when its top has moved, so repeated calls in the same state
			// cost no layout.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case IPinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// With no rows on screen the visible flag is left as it was.
			if (firstView == null) {
				break;
			}
			int bottom = firstView.getBottom();
			// When the first row's bottom is above the header's height, the header moves up by the
			// difference. A 60 px header with a bottom at 45 gives y = -15.
			int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
			// Fades in step with the offset: 255 * (60 - 15) / 60 = 191. A zero height would
			// divide by zero, so it uses full opacity.
			int alpha = mHeaderViewHeight == 0 ? 255 : 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
	}

	/**
	 * Scrolls so that the given position stands at the top.
	 */
	@Override
	public void setSpecifiedSection(int position) {
		setSelection(position);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The flag comes from the last configureHeaderView call and is drawn over the rows just
		// dispatched.
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
