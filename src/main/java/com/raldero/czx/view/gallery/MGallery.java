/*
 * A Gallery whose fling moves exactly one photo, by turning the fling into a left or right key
 * press.
 */
package com.raldero.czx.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The album gallery: a fling moves one photo at a time.
 */
@SuppressWarnings("deprecation")
public class MGallery extends Gallery {

	public MGallery(Context context) {
		super(context);
	}

	public MGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each photo fills the screen it is given (see MAlbumView), so no gap is left between them.
	 */
	public void setScreenWH(int width, int height) {
		// Photos sit edge to edge with no gap.
		setSpacing(0);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right shows the previous photo; with no first event the gallery moves to
		// the next photo.
		boolean toLeft = e1 != null && e2.getX() > e1.getX();
		// The key press moves exactly one item with animation, instead of a free fling across
		// several.
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
