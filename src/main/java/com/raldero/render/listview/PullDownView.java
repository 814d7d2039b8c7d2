/*
 * A vertical LinearLayout that holds a zero-height header above a ScrollOverListView, with a
 * footer row at the end of the list. The list reports pulls at its top to onPull, which grows the
 * header by half the finger's travel. onRelease then either holds the header open and calls
 * onRefresh, or collapses it. Footer taps and auto fetch both go through loadMore, which marks
 * loading and calls onLoadMore. The owner must answer with notifyDidRefresh or notifyDidLoadMore,
 * because until then the busy flags block further pulls and loads.
 */
package com.raldero.render.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.render.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list with pull-down refresh and a load-more footer. Pulling the list down from its top beyond
 * the header's height and letting go calls onRefresh; tapping the footer, or scrolling to the end
 * while auto fetch is on, calls onLoadMore, until notifyDidLoadMore(true) says all is loaded.
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	private final ScrollOverListView mListView;
	private final View mHeader, mHeaderArrow, mHeaderLoading, mFooter, mFooterLoading;
	private final TextView mHeaderText, mHeaderDate, mFooterText;
	/**
	 * The header height a release must reach to refresh; the header is also held at this height
	 * while refreshing.
	 */
	private final int mHeaderHeight;

	private OnPullDownListener mListener;
	private boolean mEnablePullDown = true;
	private boolean mEnableLoadMore = true;
	private boolean mEnableAutoFetch;
	private int mAutoFetchMinItems;
	private boolean mIsRefreshing;
	private boolean mIsLoadingMore;
	private boolean mIsAllLoaded;
	/**
	 * Set only by a pull that onPull accepted, so onRelease acts only on releases that end such a
	 * pull.
	 */
	private boolean mIsPulling;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pulldown_headerview_height);

		mHeader = inflater.inflate(R.layout.pulldown_header, this, false);
		mHeaderArrow = mHeader.findViewById(R.id.pulldown_header_arrow);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pulldown_header_text);
		mHeaderDate = (TextView) mHeader.findViewById(R.id.pulldown_header_date);
		mHeaderLoading = mHeader.findViewById(R.id.pulldown_header_loading);
		// Added with height 0, so the header stays hidden until setHeaderHeight changes its layout
		// height.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mListView = new ScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mFooter = inflater.inflate(R.layout.pulldown_footer, mListView, false);
		mFooterText = (TextView) mFooter.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = mFooter.findViewById(R.id.pulldown_footer_loading);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// A non-selectable footer, counted by getFooterViewsCount and subtracted in onScroll.
		mListView.addFooterView(mFooter, null, false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int items = totalItemCount - mListView.getFooterViewsCount();
				// Fires when there are at least mAutoFetchMinItems data rows and the last row,
				// footer included, is on screen. With 20 items plus the footer, total 21, first 15
				// and 6 visible reach 21. It fires on every scroll callback there, and loadMore's
				// flags turn the repeats away.
				if (mEnableAutoFetch && items >= mAutoFetchMinItems && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadMore();
				}
			}
		});
		mHeaderDate.setText(getResources().getString(R.string.app_list_header_refresh_last_update, now()));
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	/**
	 * Fetches more by itself when the list, holding at least minItems items, is scrolled to its end.
	 */
	public void enableAutoFetchMore(boolean enable, int minItems) {
		mEnableAutoFetch = enable;
		mAutoFetchMinItems = minItems;
	}

	public void enablePullDown(boolean enable) {
		mEnablePullDown = enable;
	}

	public void enableLoadMore(boolean enable) {
		mEnableLoadMore = enable;
		// Hides the footer row and its text together; the footer stays in the list.
		mFooter.setVisibility(enable ? VISIBLE : GONE);
		mFooterText.setVisibility(enable ? VISIBLE : GONE);
	}

	/** The first data has been shown; isAllLoaded stops further loading. */
	public void notifyDidDataLoad(boolean isAllLoaded) {
		// A first load with true shows the all-loaded text at once and stops further loads.
		notifyDidLoadMore(isAllLoaded);
	}

	public void notifyDidRefresh(boolean isAllLoaded) {
		mIsRefreshing = false;
		mHeaderLoading.setVisibility(GONE);
		mHeaderArrow.setVisibility(VISIBLE);
		mHeaderDate.setText(getResources().getString(R.string.app_list_header_refresh_last_update, now()));
		// Collapses the header that onRelease held open at mHeaderHeight.
		setHeaderHeight(0);
		// Passing false leaves mIsAllLoaded as it was; only notifyDidLoadMore sets it.
		if (isAllLoaded) {
			notifyDidLoadMore(true);
		}
	}

	public void notifyDidLoadMore(boolean isAllLoaded) {
		mIsLoadingMore = false;
		mIsAllLoaded = isAllLoaded;
		mFooterLoading.setVisibility(GONE);
		mFooterText.setText(isAllLoaded ? R.string.app_list_footer_more_over : R.string.app_list_footer_more);
	}

	private void loadMore() {
		// Allows one load at a time, and none during a refresh, after all is loaded, or without a
		// listener.
		if (!mEnableLoadMore || mIsAllLoaded || mIsLoadingMore || mIsRefreshing || mListener == null) {
			return;
		}
		mIsLoadingMore = true;
		mFooterLoading.setVisibility(VISIBLE);
		mFooterText.setText(R.string.app_list_footer_more_ing);
		mListener.onLoadMore();
	}

	@Override
	public boolean onPull(int deltaY) {
		// Returning false lets the list treat the move as a normal scroll.
		if (!mEnablePullDown || mIsRefreshing || mIsLoadingMore) {
			return false;
		}
		mIsPulling = true;
		// Uses half the travel: a 240 px drag gives a 120 px header, which already shows the
		// release text if mHeaderHeight is 100.
		int height = deltaY / 2;
		setHeaderHeight(height);
		mHeaderText.setText(height >= mHeaderHeight ? R.string.app_list_header_refresh_up : R.string.app_list_header_refresh_down);
		return true;
	}

	@Override
	public boolean onRelease() {
		if (!mIsPulling) {
			return false;
		}
		mIsPulling = false;
		// Refreshes only if the header reached full height and a listener is set; otherwise the
		// header snaps shut.
		if (mHeader.getLayoutParams().height >= mHeaderHeight && mListener != null) {
			mIsRefreshing = true;
			setHeaderHeight(mHeaderHeight);
			mHeaderArrow.setVisibility(GONE);
			mHeaderLoading.setVisibility(VISIBLE);
			mHeaderText.setText(R.string.app_list_header_refreshing);
			mListener.onRefresh();
		} else {
			setHeaderHeight(0);
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	private static String now() {
		// Month, day, hour and minute in the default locale, for the last-update line.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}
}
