/*
 * The list records where a touch began while it sat at its top and passes the downward distance to
 * its listener on each move. When the listener takes a move, the list does not scroll. On release
 * or cancel the listener is told. If it consumed the gesture, the rows receive a cancel instead of
 * the real event.
 */
package com.raldero.render.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that reports a downward drag made while it is scrolled to its top, so that its
 * PullDownView can pull out the refresh header.
 */
public class ScrollOverListView extends ListView {

	interface OnScrollOverListener {
		/** The finger has moved deltaY pixels down from where it went down at the top; true consumes it. */
		boolean onPull(int deltaY);

		/** The finger is up; true consumes it. */
		boolean onRelease();
	}

	private OnScrollOverListener mOnScrollOverListener;
	/**
	 * Raw screen Y of the pull's anchor, so the list's own scrolling does not shift it; -1 means
	 * no anchor.
	 */
	private float mDownY = -1;

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setOnScrollOverListener(OnScrollOverListener listener) {
		mOnScrollOverListener = listener;
	}

	private boolean isAtTop() {
		// An empty list counts as at the top. Otherwise the first row must be position 0 with its
		// top not above the padding.
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	/**
	 * Watches every event before the rows get it, so a pull that starts on a row is seen too.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isAtTop() ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began mid-list gains an anchor once the list reaches its top, so
			// scrolling back up runs straight into a pull.
			if (mDownY < 0 && isAtTop()) {
				mDownY = ev.getRawY();
			}
			int deltaY = (int) (ev.getRawY() - mDownY);
			// Only downward travel with a willing listener is consumed; zero or upward travel
			// falls through to normal scrolling.
			if (mDownY >= 0 && deltaY > 0 && mOnScrollOverListener != null && mOnScrollOverListener.onPull(deltaY)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mOnScrollOverListener != null && mOnScrollOverListener.onRelease()) {
				// the rows must not take the end of a pull for a tap
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
