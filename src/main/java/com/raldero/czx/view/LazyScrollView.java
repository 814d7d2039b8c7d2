/*
 * A ScrollView that reports to a listener when it reaches the bottom, when it is at the top, or
 * the vertical step of any other scroll. The content height comes from the child stored by
 * getView, so events start only after getView has been called.
 */
package com.raldero.czx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it reaches its top or its bottom, and the direction of
 * any other scroll.
 */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onTop();

		void onScroll(int direct);

		void onBottom();
	}

	private OnScrollListener mOnScrollListener;
	private View mView;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The content view, the scroll view's only child.
	 */
	public View getView() {
		// onScrollChanged uses the view stored here and reports nothing while it is null.
		mView = getChildAt(0);
		return mView;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener == null || mView == null) {
			return;
		}
		// Bottom is checked first, so content shorter than the view reports onBottom even at t 0;
		// with a height of 800 and content of 2000, t 1200 reaches the bottom.
		if (t + getHeight() >= mView.getMeasuredHeight()) {
			mOnScrollListener.onBottom();
		} else if (t == 0) {
			mOnScrollListener.onTop();
		} else {
			// The step is positive while scrolling toward the bottom and negative toward the top.
			mOnScrollListener.onScroll(t - oldt);
		}
	}
}
