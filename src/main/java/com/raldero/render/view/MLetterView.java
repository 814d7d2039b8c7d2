/*
 * The view draws the letters stacked in equal slots down its height, with the touched one in red.
 * It maps each touch's Y to a slot, and a change of slot calls the listener with that letter and
 * redraws. Lifting or cancelling clears the highlight without calling the listener.
 * updateIndexIndicator replaces the array, so the slot count follows it.
 */
package com.raldero.render.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raldero.czx.lib.engine.base.ILetterChangedListener;

/**
 * A vertical bar of index letters. Touching or sliding over it tells the listener each letter the
 * finger reaches.
 */
public class MLetterView extends View {

	private String[] mLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private ILetterChangedListener mListener;
	private int mChoose = -1;
	private final Paint mPaint = new Paint();

	public MLetterView(Context context) {
		super(context);
	}

	public MLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateIndexIndicator(String[] letters) {
		mLetters = letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(ILetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float single = (float) height / mLetters.length;
		mPaint.setAntiAlias(true);
		// Text size is 80% of the slot height or of the width, whichever is smaller, so letters
		// fit both ways.
		mPaint.setTextSize(Math.min(single * 0.8f, width * 0.8f));
		for (int i = 0; i < mLetters.length; i++) {
			mPaint.setColor(i == mChoose ? Color.RED : Color.DKGRAY);
			float x = width / 2f - mPaint.measureText(mLetters[i]) / 2f;
			// The baseline sits a fifth of a slot above the slot's bottom: 520 px for 26 letters
			// gives 20 px slots, with the first baseline at 16.
			canvas.drawText(mLetters[i], x, single * (i + 1) - single * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Slot from Y: at Y 105 on 520 px with 26 letters, 105 / 520 * 26 = 5.25 truncates to 5,
		// the sixth letter. An index past the last slot is ignored below.
		int index = (int) (event.getY() / getHeight() * mLetters.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			invalidate();
			return true;
		}
		if (index != mChoose && index >= 0 && index < mLetters.length) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(mLetters[index]);
			}
			invalidate();
		}
		// Always consumes the event, so this view keeps receiving the moves of the gesture.
		return true;
	}
}
