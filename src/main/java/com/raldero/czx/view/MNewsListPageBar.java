/*
 * Shows a row of numbered items split into four overlapping pages, with a floating tip view that
 * marks the selected item and repeats its text. The selection is held as pageIndex plus itemIndex
 * within that page. Dragging the tip, toLast and toNext all move the selection, switching to the
 * neighbouring page at the edges. Each move stores new tip bounds in position, which onLayout then
 * applies. Only releasing a drag reports the selection to the listener, and touch handling is
 * attached only by start.
 */
package com.raldero.czx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.czx.R;

public class MNewsListPageBar extends LinearLayout {
	private MNewsListPage pageList;
	public TextView mTip;
	LinearLayout mPagelayout;
	/**
	 * Subtracted from the raw screen x during a drag to get the tip's left edge in layout
	 * coordinates.
	 */
	private int maxLeft;
	private int pageIndex;
	private int itemIndex;
	private onSelectionListener mListener;
	// tip layout = left, top, right, bottom
	private int[] position;

	public MNewsListPageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.newslistpagebar, this);
		pageList = (MNewsListPage) view.findViewById(R.id.pagelist1);
		mTip = (TextView) view.findViewById(R.id.tip);
		mPagelayout = (LinearLayout) view.findViewById(R.id.pagelayout);
		initIndex(0);
		initPageData();
		upDatePageInfo(null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Puts the tip back at its saved bounds after the normal layout pass, which would
		// otherwise move it back to its layout position.
		if (position != null) {
			mTip.layout(position[0], position[1], position[2], position[3]);
		}
	}

	/**
	 * The listener is told only when one is passed, and only the drag release passes one.
	 */
	protected void upDatePageInfo(onSelectionListener listener) {
		TextView tv = getPageItemView(itemIndex);
		mTip.setText(tv.getText().toString());
		pageList.setSelection(itemIndex);
		if (listener != null) {
			listener.onSelection(tv.getText().toString());
		}
	}

	/**
	 * Fills the page list with the numbers of the current page.
	 */
	private void initPageData() {
		// Pages overlap by two numbers: page 0 holds 0 to 9, page 1 holds 8 to 17, page 2 holds 16
		// to 25, and page 3 holds only the six numbers 24 to 29.
		if (pageIndex == 0) {
			pageList.setContent(getContent(0, 9));
		} else if (pageIndex == 1) {
			pageList.setContent(getContent(8, 17));
		} else if (pageIndex == 2) {
			pageList.setContent(getContent(16, 25));
		} else if (pageIndex == 3) {
			pageList.setContent(getContent(24, 29));
		}
	}

	protected void savePosition(int mLeft, int mTop, int mRight, int mBottom) {
		if (position == null) {
			position = new int[4];
		}
		position[0] = mLeft;
		position[1] = mTop;
		position[2] = mRight;
		position[3] = mBottom;
	}

	// Returns the index of the item that contains x, or 0 if none does
	protected int getPageItem(int x, int pageitemWidth) {
		int i = 0;
		// Each of the ten slots is pageitemWidth wide; with a width of 50, x = 120 falls in slot
		// 2.
		for (i = 0; i < 10; i++) {
			if (x >= pageitemWidth * i && x < pageitemWidth * (i + 1))
				return i;
		}
		i = 0;
		return i;
	}

	// Returns the text view of the item at index
	protected TextView getPageItemView(int index) {
		return pageList.getTextView(index);
	}

	protected String getPageItemText(int index) {
		return pageList.getText(index);
	}

	// Switch to the previous page
	private void showLastPage() {
		pageIndex--;
		// Item 8 of the previous page holds the number shown at item 0 here; for example, page 1
		// item 0 (8) becomes page 0 item 8 (8).
		itemIndex = 8;
		initPageData();
	}

	// Switch to the next page
	private void showNextPage() {
		pageIndex++;
		// Item 1 of the next page holds the number shown at item 9 here; for example, page 0 item
		// 9 (9) becomes page 1 item 1 (9).
		itemIndex = 1;
		initPageData();
	}

	/**
	 * 
	 * @param maxLeft
	 *            left offset subtracted from the raw touch x
	 * @param index
	 *            overall item index
	 */
	public void start(int maxLeft, int index) {
		this.maxLeft = maxLeft;
		initIndex(index);
		initPageData();
		checkTipPosition();
		upDatePageInfo(null);
		// Being long-clickable makes the layout consume ACTION_DOWN, so MOVE and UP still arrive
		// even though the listener returns false.
		mPagelayout.setOnTouchListener(mTipOnListener);
		mPagelayout.setLongClickable(true);
	}

	// Derives pageIndex and itemIndex from the overall index
	private void initIndex(int index) {
		// The page offsets are 0, 8, 16 and 24; for example, index 20 gives page 2, item 4. A
		// negative index matches no branch and leaves both fields unchanged.
		if (index >= 0 && index < 9) {
			pageIndex = 0;
			itemIndex = index;
		} else if (index >= 9 && index < 17) {
			pageIndex = 1;
			itemIndex = index - 8;
		} else if (index >= 17 && index < 25) {
			pageIndex = 2;
			itemIndex = index - 16;
		} else if (index >= 25) {
			pageIndex = 3;
			itemIndex = index - 24;
		}
	}

	private int[] getContent(int start, int end) {
		int num = start;
		// Both bounds are inclusive, so (8, 17) yields the ten values 8 to 17.
		int[] count = new int[end - start + 1];
		for (int i = 0; i < end - start + 1; i++) {
			count[i] = num;
			num++;
		}
		return count;
	}

	public void setOnSelectionListener(onSelectionListener listener) {
		this.mListener = listener;
	}

	public interface onSelectionListener {
		void onSelection(String text);
	}

	private OnTouchListener mTipOnListener = new OnTouchListener() {
		private int top;
		private int bottom;
		private int mx;
		private int pageitemNum;
		private int maxRight;
		private int pageitemWidth;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// These values are cached for the drag. maxRight is where the page's last item
				// ends; for example, a width of 500 on page 3 gives an item width of 50 and a
				// maxRight of left + 300.
				top = mTip.getTop();
				bottom = mTip.getBottom();
				pageitemNum = pageList.getItemNum();
				maxRight = mPagelayout.getLeft() + mPagelayout.getWidth() / 10
						* pageitemNum;
				pageitemWidth = mPagelayout.getWidth() / 10;
				break;
			case MotionEvent.ACTION_MOVE:
				// Drag the tip, clamped to the first and last item
				mx = (int) (event.getRawX() - maxLeft);
				// The item is chosen by the tip's centre, not by the finger position.
				itemIndex = getPageItem((mx + mx + mTip.getWidth()) / 2,
						pageitemWidth);
				if (mx + mTip.getWidth() >= maxRight) {
					itemIndex = pageList.getItemNum() - 1;
					TextView tv = getPageItemView(itemIndex);
					mx = (tv.getLeft() + tv.getRight()) / 2 - mTip.getWidth()
							/ 2;
				}
				if (mx <= mPagelayout.getLeft()) {
					itemIndex = 0;
					TextView tv = getPageItemView(itemIndex);
					mx = (tv.getLeft() + tv.getRight()) / 2 - mTip.getWidth()
							/ 2;
				}
				savePosition(mx, top, mx + mTip.getWidth(), bottom);
				upDatePageInfo(null);
				break;
			case MotionEvent.ACTION_UP:
				// Change page at the edges and center the tip on the selected item
				if (pageIndex != 0 && itemIndex == 0) {
					showLastPage();
				} else if (itemIndex >= 9) {
					showNextPage();
				}
				TextView tv = getPageItemView(itemIndex);
				int mLeft = (tv.getLeft() + tv.getRight()) / 2
						- mTip.getWidth() / 2;
				int mTop = mTip.getTop();
				int mRight = (tv.getLeft() + tv.getRight()) / 2
						+ mTip.getWidth() / 2;
				int mBottom = mTip.getBottom();
				savePosition(mLeft, mTop, mRight, mBottom);
				upDatePageInfo(mListener);

				break;
			default:
				break;
			}
			return false;
		}
	};

	// Move to the previous item
	public void toLast() {
		// Item 1 is the first number this page does not share with the previous one, so stepping
		// back from it goes to item 8 there.
		if (pageIndex != 0 && itemIndex == 1) {
			showLastPage();
		} else {
			itemIndex--;
		}
		checkTipPosition();
		upDatePageInfo(null);
	}

	private void checkTipPosition() {
		TextView tv = getPageItemView(itemIndex);
		int mLeft = (tv.getLeft() + tv.getRight()) / 2 - mTip.getWidth() / 2;
		int mTop = mTip.getTop();
		int mRight = (tv.getLeft() + tv.getRight()) / 2 + mTip.getWidth() / 2;
		int mBottom = mTip.getBottom();
		savePosition(mLeft, mTop, mRight, mBottom);
	}

	// Move to the next item
	public void toNext() {
		if (itemIndex == 8) {
			showNextPage();
		} else {
			itemIndex++;
		}
		checkTipPosition();
		upDatePageInfo(null);
	}
}
