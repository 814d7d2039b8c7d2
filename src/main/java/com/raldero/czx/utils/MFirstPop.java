/*
 * Builds a wrap-content popup from pop_first once and reuses it afterwards. Its image shows the
 * given resource and dismisses the popup when tapped. resId only takes effect on the first call,
 * because later calls return the cached window without touching the image. A null context yields
 * null.
 */
package com.raldero.czx.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.raldero.czx.R;

public class MFirstPop {
	private PopupWindow mFirstPop;
	private Context mContext;
    public MFirstPop(Context context){
    	mContext = context;
    }
    public PopupWindow getFirstPop(int resId) {
    	if (mContext == null) {
    		return null;
    	}
    	if (mFirstPop == null) {
    		View pop = LayoutInflater.from(mContext).inflate(R.layout.pop_first, null);
        	ImageView imageView = (ImageView) pop.findViewById(R.id.first_image);
        	imageView.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				mFirstPop.dismiss();
    			}
    		});
        	imageView.setBackgroundResource(resId);
        	mFirstPop = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		
    	}
    	// Applied on every call, so outside touches are enabled even on the cached window.
    	mFirstPop.setOutsideTouchable(true);
    	return mFirstPop;
    }
}
