/*
 * A vertical panel that slides in from its parent's right edge over the parent's other children
 * and back out again. The isOpened flag chooses the panel's target position through target;
 * onLayout jumps there after a size change, and change flips the flag, animates the panel to the
 * new spot and tells the listener.
 */
package com.raldero.czx.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.raldero.czx.R;

/**
 * A drawer that slides in from the right edge of its parent, over the parent's other content, and
 * back out again; change() toggles it.
 */
public class MScrollerLinearLayout extends LinearLayout {

	public interface MScrollerListener {
		void onOpened();

		void onClosed();
	}

	private static final int DURATION = 300;

	private MScrollerListener mScrollerListener;
	private boolean isOpened = false;

	public MScrollerLinearLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.bg_slide);
		setClickable(true);
	}

	public void setScrollerListener(MScrollerListener listener) {
		mScrollerListener = listener;
	}

	public boolean isOpened() {
		return isOpened;
	}

	/** Where the drawer stands: its right edge on the parent's while open, just outside it while closed. */
	private float target() {
		// A panel without a parent treats the parent's width as 0.
		int parentWidth = getParent() == null ? 0 : ((android.view.View) getParent()).getWidth();
		// With a parent 1080 wide and a panel 600 wide, the panel stands at 480 when open and at
		// 1080 when closed.
		return isOpened ? parentWidth - getWidth() : parentWidth;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// After a layout change the panel jumps without animation, so it stays on the right
			// spot when the sizes change.
			setTranslationX(target());
		}
	}

	public void change() {
		isOpened = !isOpened;
		// bringToFront makes the panel draw over its siblings.
		bringToFront();
		animate().translationX(target()).setDuration(DURATION);
		// The listener is told at once, while the animation is still running.
		if (mScrollerListener != null) {
			if (isOpened) {
				mScrollerListener.onOpened();
			} else {
				mScrollerListener.onClosed();
			}
		}
	}
}
