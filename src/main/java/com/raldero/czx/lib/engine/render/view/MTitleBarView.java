/*
 * Title bar with a centred title and left and right text buttons from an inflated layout.
 * Construction picks the background and button drawables from static BaseApplication fields. Each
 * init method shows its view, sets its text and returns it for further styling, or returns null
 * when the layout lacks that view. None of them hides a view.
 */
package com.raldero.czx.lib.engine.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.BaseApplication;

public class MTitleBarView extends RelativeLayout {

	private Context mContext;

	private TextView mLeftBtn, mRightBtn, mCenterTitle;

	public MTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MTitleBarView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View container = LayoutInflater.from(mContext).inflate(R.layout.common_title_bar_page, this);
		// A resID of -1 means no app background was chosen, so black is used.
		if (BaseApplication.resID == -1)
			container.setBackgroundResource(R.color.black);
		else
			container.setBackgroundResource(BaseApplication.resID);
		mCenterTitle = (TextView) container.findViewById(R.id.center_title);
		mLeftBtn = (TextView) container.findViewById(R.id.left_button);
		// Button drawables also come from BaseApplication and must be valid resource ids when this
		// view is built.
		mLeftBtn.setBackgroundResource(BaseApplication.leftBtnDrawable);
		mRightBtn = (TextView) container.findViewById(R.id.right_button);
		mRightBtn.setBackgroundResource(BaseApplication.rightBtnDrawable);
	}

	/**
	 * Sets the bar's background drawable.
	 */
	public void init(int background) {
		// The inflated layout is attached to this view, so this replaces the background set at
		// construction.
		setBackgroundResource(background);
	}

	/**
	 * The title, cut with an ellipsis beyond maxWidth pixels.
	 */
	public TextView initCenterTitle(String title, int maxWidth) {
		// Delegates to the String variant, then limits it to one line; for example a long title
		// with maxWidth 300 ends in an ellipsis at 300 pixels.
		TextView center = initCenterTitle(title);
		if (center != null) {
			center.setMaxWidth(maxWidth);
			center.setSingleLine(true);
			center.setEllipsize(android.text.TextUtils.TruncateAt.END);
		}
		return center;
	}

	public TextView initCenterTitle(int resId) {
		if (mCenterTitle == null) {
			return null;
		} else {
			if (mCenterTitle.getVisibility() != VISIBLE)
				mCenterTitle.setVisibility(VISIBLE);
			mCenterTitle.setText(resId);
			return mCenterTitle;
		}
	}

	public TextView initCenterTitle(String title) {
		if (mCenterTitle == null) {
			return null;
		} else {
			if (mCenterTitle.getVisibility() != VISIBLE)
				mCenterTitle.setVisibility(VISIBLE);
			mCenterTitle.setText(title);
			return mCenterTitle;
		}
	}

	public TextView initLeftButton(int resId, OnClickListener mClickListener) {
		if (mLeftBtn == null) {
			return null;
		} else {
			if (mLeftBtn.getVisibility() != VISIBLE)
				mLeftBtn.setVisibility(VISIBLE);
			mLeftBtn.setText(resId);
			// A null listener keeps any listener set earlier instead of clearing it.
			if (mClickListener != null) {
				mLeftBtn.setOnClickListener(mClickListener);
			}
			return mLeftBtn;
		}
	}

	public TextView initLeftButton(String title, OnClickListener mClickListener) {
		if (mLeftBtn == null) {
			return null;
		} else {
			if (mLeftBtn.getVisibility() != VISIBLE)
				mLeftBtn.setVisibility(VISIBLE);
			mLeftBtn.setText(title);
			if (mClickListener != null) {
				mLeftBtn.setOnClickListener(mClickListener);
			}
			return mLeftBtn;
		}
	}

	public TextView initRightButton(int resId, OnClickListener mClickListener) {
		if (mRightBtn == null) {
			return null;
		} else {
			if (mRightBtn.getVisibility() != VISIBLE)
				mRightBtn.setVisibility(VISIBLE);
			mRightBtn.setText(resId);
			// Same rules as the left button: shown if hidden, and an old listener stays when null
			// is passed.
			if (mClickListener != null) {
				mRightBtn.setOnClickListener(mClickListener);
			}
			return mRightBtn;
		}
	}

	public TextView initRightButton(String title, OnClickListener mClickListener) {
		if (mRightBtn == null) {
			return null;
		} else {
			if (mRightBtn.getVisibility() != VISIBLE)
				mRightBtn.setVisibility(VISIBLE);
			mRightBtn.setText(title);
			if (mClickListener != null) {
				mRightBtn.setOnClickListener(mClickListener);
			}
			return mRightBtn;
		}
	}
}
