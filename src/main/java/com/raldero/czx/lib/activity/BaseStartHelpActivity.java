/*
 * Shows full-screen help images in a ViewFlipper, paged by swipe or tap, then hands over to the
 * subclass. The subclass fills helpPages in initHelpPage, and initViewFlipper then adds one
 * ImageView per resource ID. Touches go through a GestureDetector whose listener calls showNext or
 * showPrevious, which keep curPage matching the shown child. Going forward past the last page, or
 * going forward at all while helpPages is null, calls loadMain.
 */
package com.raldero.czx.lib.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.graphics.Color;

import com.raldero.czx.R;

public abstract class BaseStartHelpActivity extends BaseActivity {
	private int curPage = 0;
	private ViewFlipper mViewFlipper;
	private GestureDetector mGestureDetector;
	/**
	 * 开始运行的帮助页面
	 */
	protected int[] helpPages = null;

	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_help);
		mViewFlipper = (ViewFlipper) findViewById(R.id.start_help_flipper);
		// initHelpPage must run before initViewFlipper, because initViewFlipper reads helpPages.
		mGestureDetector = new GestureDetector(this, new LearnGestureListener());
		//初始化帮助页面
		initHelpPage();
		// 初始化掀动作
		initViewFlipper();
	}

	private void initViewFlipper() {
		// A null helpPages means the subclass set nothing, so a red prompt becomes the flipper's
		// only child.
		if (helpPages == null) {
			TextView tip = new TextView(this);
			tip.setTextSize(20.0f);
			tip.setText("请初始化帮助页资源ID数组");
			tip.setTextColor(Color.RED);
			tip.setGravity(Gravity.CENTER);
			mViewFlipper.addView(tip);
		} else {
			for (int i = 0; i < helpPages.length; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(helpPages[i]);
				mViewFlipper.addView(imageView);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes through the detector, and its result decides whether
		// the event counts as handled.
		return mGestureDetector.onTouchEvent(event);
	}

	final class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,
				final float velocityX, final float velocityY) {
			// Only the start and end X decide the direction; an equal X does nothing but still
			// consumes the fling.
			if (e1.getX() > e2.getX()) {
				showNext();
			} else if (e1.getX() < e2.getX()) {
				showPrevious();
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			showNext();
			return true;
		}
	}

	private void showNext() {
		// With 3 pages, curPage 2 equals length minus 1, so the next forward move calls loadMain.
		if (helpPages != null && curPage != helpPages.length - 1) {
			mViewFlipper.setInAnimation(BaseStartHelpActivity.this,
					R.anim.anim_right_in);
			mViewFlipper.setOutAnimation(BaseStartHelpActivity.this,
					R.anim.anim_left_out);
			curPage++;
			mViewFlipper.showNext();
		} else {
			loadMain();
		}
	}

	private void showPrevious() {
		// On the first page a backward swipe does nothing.
		if (curPage != 0) {
			mViewFlipper.setInAnimation(BaseStartHelpActivity.this,
					R.anim.anim_left_in);
			mViewFlipper.setOutAnimation(BaseStartHelpActivity.this,
					R.anim.anim_right_out);
			curPage--;
			mViewFlipper.showPrevious();
		}
	}

	public abstract void initHelpPage();

	public abstract void loadMain();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// consume the first back key press so the help pages cannot be left with it
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
}
