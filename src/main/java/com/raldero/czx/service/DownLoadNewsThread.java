/*
 * Runs one news item's cache zip download through DownLoadManager on its own thread. All setters
 * must be called before start. run does nothing unless the item, context and listener are set and
 * the type is nonzero, and in that case the listener gets no callback at all.
 */
package com.raldero.czx.service;

import android.content.Context;

import com.raldero.czx.model.NewsInfo;
import com.raldero.czx.utils.DownLoadManager;

public class DownLoadNewsThread extends Thread {

	private Context context;
	private NewsInfo mData;
	private int newsType = 0;
	private DownLoadManager.DownLoadOffLineListener mListener;
	
	@Override
	public void run() {
		if(mData != null && context != null && newsType!=0 && mListener !=null){
			new DownLoadManager(context).downLoadCacheZip(newsType, mData, mListener);
		}
	}
	
	public void setNewsInfo(NewsInfo newsInfo){
		mData = newsInfo;
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public void setNewsType(int newsType){
		this.newsType = newsType;
	}
	
	public void setListener(DownLoadManager.DownLoadOffLineListener listener){
		mListener = listener;
	}
}
