/*
 * Adds pull-up loading to an AdapterView, which must be the first child. A footer is inflated in
 * onFinishInflate and added at height 0; onInterceptTouchEvent takes over an upward drag once the
 * list shows its end, and onTouchEvent then grows the footer with the drag. Letting go past
 * mFooterHeight calls the listener and sets mRefreshing, which blocks new pulls until
 * onFooterRefreshComplete restores and hides the footer.
 */
package com.raldero.czx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.czx.R;

/**
 * Holds an AdapterView and a footer below it: pulling the view up, once its last item shows, beyond
 * the footer's height and letting go tells the OnFooterRefreshListener, until
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnFooterRefreshListener mOnFooterRefreshListener;
	private View mFooterView;
	private TextView mFooterText;
	private View mFooterProgress, mFooterImage;
	/**
	 * 50 dp in pixels (100 px at density 2); it is both the distance needed to trigger a refresh
	 * and the footer's height while refreshing.
	 */
	private int mFooterHeight;
	/**
	 * Raw screen coordinates, so the footer growing under the finger does not shift the
	 * measurement.
	 */
	private float mDownY;
	private boolean mPulling;
	private boolean mRefreshing;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mFooterHeight = (int) (50 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgress = mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterImage = mFooterView.findViewById(R.id.pull_to_load_image);
		// Added after the inflated children, so it sits below the list; height 0 keeps it hidden.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	private boolean isAtBottom() {
		View child = getChildAt(0);
		if (!(child instanceof AdapterView)) {
			return false;
		}
		AdapterView<?> list = (AdapterView<?>) child;
		int count = list.getCount();
		// An empty list counts as at its end; a list whose last item is not yet visible does not.
		if (count == 0 || list.getLastVisiblePosition() < count - 1) {
			return count == 0;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// The last item's bottom must lie within the list's height.
		return last == null || last.getBottom() <= list.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getRawY();
			mPulling = false;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && mDownY - e.getRawY() > 10 && isAtBottom()) {
			mPulling = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!mPulling) {
			// Taking DOWN keeps the rest of the gesture coming here when no child took it.
			return e.getAction() == MotionEvent.ACTION_DOWN;
		}
		// Half the finger travel: a 240 px upward drag gives a 120 px footer, which with
		// mFooterHeight at 100 shows the release label.
		int pulled = (int) (mDownY - e.getRawY()) / 2;
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			setFooterHeight(Math.max(0, pulled));
			mFooterText.setText(pulled >= mFooterHeight ? R.string.pull_to_refresh_footer_release_label
					: R.string.pull_to_refresh_footer_pull_label);
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			mPulling = false;
			// With no listener set, letting go always collapses the footer.
			if (pulled >= mFooterHeight && mOnFooterRefreshListener != null) {
				mRefreshing = true;
				setFooterHeight(mFooterHeight);
				mFooterImage.setVisibility(GONE);
				mFooterProgress.setVisibility(VISIBLE);
				mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				setFooterHeight(0);
			}
		}
		return true;
	}

	/**
	 * Must be called once loading ends; until then mRefreshing keeps every new pull from starting.
	 */
	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterImage.setVisibility(VISIBLE);
		mFooterProgress.setVisibility(GONE);
		mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
		setFooterHeight(0);
	}

	private void setFooterHeight(int height) {
		// The height is changed on the LayoutParams and applied by requestLayout.
		mFooterView.getLayoutParams().height = height;
		mFooterView.requestLayout();
	}
}
