/*
 * Status overlay that shows one of three panels (loading, result text, error text) from an
 * inflated layout, or hides itself with all of them. Each show method first makes the overlay
 * itself visible, then shows its own panel and hides the other two. Taps on the error panel are
 * forwarded to an optional retry callback.
 */
package com.raldero.czx.lib.engine.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.czx.R;

public class MPageInfoView extends FrameLayout implements View.OnClickListener {

	public interface RetryListener {
		public void doRetry();
	}

	private Context mContext;
	private LinearLayout mLoadingPage, mLoadingResult, mLoadingError;
	private RetryListener mRetryListener;
	private TextView mResult, mError;

	public MPageInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MPageInfoView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		// Inflating with this view as root attaches the layout's children to it, so every panel
		// must exist in that layout or the casts and lookups below fail.
		View container = LayoutInflater.from(mContext).inflate(R.layout.loading_page_info, this);
		mLoadingPage = (LinearLayout) container.findViewById(R.id.loadingPage);
		mLoadingResult = (LinearLayout) container.findViewById(R.id.loadingResult);
		mResult = (TextView) mLoadingResult.findViewById(R.id.loading_page_result);
		mLoadingError = (LinearLayout) container.findViewById(R.id.loadingError);
		// Only the error panel is clickable; onClick relies on this to tell its source.
		mLoadingError.setOnClickListener(this);
		mError = (TextView) container.findViewById(R.id.pageinfo_error_tv);
	}

	/**
	 * Hides the overlay and resets every panel, so a later show method starts from a clean state.
	 */
	public void hideLoadingInfo() {
		setVisibility(View.GONE);
		mLoadingPage.setVisibility(View.GONE);
		mLoadingResult.setVisibility(View.GONE);
		mLoadingError.setVisibility(View.GONE);
	}

	public void showLoadingPage() {

		if (getVisibility() != View.VISIBLE)
			setVisibility(View.VISIBLE);

		mLoadingPage.setVisibility(View.VISIBLE);
		mLoadingResult.setVisibility(View.GONE);
		mLoadingError.setVisibility(View.GONE);
	}

	public void showLoadingError(String errorStr) {

		if (getVisibility() != View.VISIBLE)
			setVisibility(View.VISIBLE);
		// The text is set before the panel is shown, so the old message never appears.
		mError.setText(errorStr);
		mLoadingError.setVisibility(View.VISIBLE);
		mLoadingPage.setVisibility(View.GONE);
		mLoadingResult.setVisibility(View.GONE);

	}

	/**
	 * The error panel with the default tip.
	 */
	public void showLoadingError() {
		showLoadingError(mContext.getString(R.string.loading_page_error_tip1));
	}

	public void showLoadingResult() {

		if (getVisibility() != View.VISIBLE)
			setVisibility(View.VISIBLE);

		mLoadingResult.setVisibility(View.VISIBLE);
		mLoadingPage.setVisibility(View.GONE);
		mLoadingError.setVisibility(View.GONE);
	}

	/**
	 * Sets the text first, then reuses the plain variant to switch panels.
	 */
	public void showLoadingResult(String tip) {
		mResult.setText(tip);
		showLoadingResult();
	}

	public void setRetryListner(RetryListener mRetryListener) {
		this.mRetryListener = mRetryListener;
	}

	@Override
	public void onClick(View v) {
		// No listener set means a tap on the error panel does nothing.
		if (v == mLoadingError && mRetryListener != null)
			mRetryListener.doRetry();

	}
}
