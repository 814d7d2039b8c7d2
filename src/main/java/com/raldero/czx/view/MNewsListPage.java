/*
 * Manages a row of ten page-number labels. setContent fills and shows one label per given page,
 * setSelection highlights one label, and the getters read a label by its position from 0 to 9.
 */
package com.raldero.czx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.czx.R;

public class MNewsListPage extends LinearLayout {

	private TextView[] mPageViewList;
	private int mItemNum;

	public MNewsListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.newslistpage,
				this);
		mPageViewList = new TextView[10];
		mPageViewList[0] = (TextView) view.findViewById(R.id.page1);
		mPageViewList[1] = (TextView) view.findViewById(R.id.page2);
		mPageViewList[2] = (TextView) view.findViewById(R.id.page3);
		mPageViewList[3] = (TextView) view.findViewById(R.id.page4);
		mPageViewList[4] = (TextView) view.findViewById(R.id.page5);
		mPageViewList[5] = (TextView) view.findViewById(R.id.page6);
		mPageViewList[6] = (TextView) view.findViewById(R.id.page7);
		mPageViewList[7] = (TextView) view.findViewById(R.id.page8);
		mPageViewList[8] = (TextView) view.findViewById(R.id.page9);
		mPageViewList[9] = (TextView) view.findViewById(R.id.page10);
	}

	public int setContent(int[] content) {
		mItemNum = 0;
		// Entries beyond the tenth are ignored, and unused labels become INVISIBLE, so they still
		// keep their space.
		for (int i = 0; i < 10; i++) {
			if (i > content.length - 1) {
				mPageViewList[i].setVisibility(View.INVISIBLE);
			} else {
				mItemNum++;
				// The sum is computed before the string join, so page 4 shows as "5". For {0, 1,
				// 2} the labels read 1, 2, 3 and 3 is returned.
				mPageViewList[i].setText(content[i]+1 + "");
				mPageViewList[i].setVisibility(View.VISIBLE);
			}
		}
		return mItemNum;
	}

	public void setSelection(int index) {
		for(int i=0;i<10;i++){
			// An index outside 0 to 9 leaves every label unhighlighted.
			if(i==index){
				mPageViewList[i].setBackgroundResource(R.drawable.blue);
			}
			else{
				mPageViewList[i].setBackgroundResource(R.drawable.blue_putong);
			}
		}
	}
	
	public int getItemNum(){
		return mItemNum;
	}
	
	public String getText(int itemIndex){
		// itemIndex must be from 0 to 9, otherwise an ArrayIndexOutOfBoundsException is thrown.
		return mPageViewList[itemIndex].getText().toString();
	}
	
	public TextView getTextView(int itemIndex){
		return mPageViewList[itemIndex];
	}

}
