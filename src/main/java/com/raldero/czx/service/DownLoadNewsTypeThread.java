/*
 * Downloads the offline zips for one news type. It fetches the type's JSON list, caches the
 * response, then walks the list one item at a time; each item runs on its own DownLoadNewsThread,
 * started from the previous item's callback. taskIndex and isDownLoad are shared by those threads,
 * and clearing isDownLoad stops the chain after the current item. Progress, stop, error and finish
 * states go to the DownLoadProgressListener. A completed pass prunes the type's cache folder.
 */
package com.raldero.czx.service;

import android.content.Context;

import com.raldero.czx.AppApplication;
import com.raldero.czx.lib.cache.ConfigCache;
import com.raldero.czx.lib.engine.io.AsyncHttpClient;
import com.raldero.czx.lib.engine.io.AsyncHttpResponseHandler;
import com.raldero.czx.lib.utils.NetworkUtils;
import com.raldero.czx.lib.utils.StringUtils;
import com.raldero.czx.model.NewsInfo;
import com.raldero.czx.utils.DownLoadManager;
import com.raldero.czx.utils.C;

import java.io.File;
import java.util.List;

public class DownLoadNewsTypeThread extends Thread {

	private List<NewsInfo> mList;
	private int mNewsType;
	private boolean isDownLoad = false;
	/**
	 * Index of the next item to fetch. It advances on each finish and on each error that happens
	 * with a network present, so skipped items still count toward progress.
	 */
	private int taskIndex = 0;
	/**
	 * Set only by setNewsType. It caps both the continue check and the progress denominator.
	 */
	private int downLoadSize = 0;
	private Context mContext;
	private DownLoadProgressListener mListener;
	
	public DownLoadNewsTypeThread(Context context,int newsType,DownLoadProgressListener listener){
		mContext = context;
		setNewsType(newsType);
		mListener = listener;
	}
	
	@Override
	public void run() {
		super.run();
		// Set before the request, so isRunning already reports true while the list is loading.
		isDownLoad = true;
		final AsyncHttpClient mClient = new AsyncHttpClient();
		final String url = "http://wap.tool.newsapp.example/GetDataInfoJsonV2.ashx?category="+mNewsType;
		mClient.get(url, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String content) {
				// An unparsable or empty list goes to DownLoadError, so nothing is cached and no
				// download starts.
				mList = NewsInfo.getNewsInfoList(content);
				if(mList==null){
					DownLoadError();
				}else{
					ConfigCache.setUrlCache(content, url);
					startDownLoad();
				}
			};
			
			@Override
			public void onFailure(Throwable error) {
				DownLoadError();
			};
		});
	}
	
	/**
	 * Reports ERROR with the fixed retry text and clears the running flag. A failed request and an
	 * unusable list both end here.
	 */
	protected void DownLoadError(){
		if(mListener != null){
			mListener.getPrgress(mNewsType, DownLoadTaskParams.ERROR, DownLoadTaskParams.DOWNLOAD_ERROR);
		}
		isDownLoad = false;
	}
	
	/**
	 * Each call starts one thread for the item at taskIndex, and that item's callback decides
	 * whether to start the next, so items download strictly one after another. The first call
	 * comes from onSuccess, where mList has at least one item because an empty array parses to
	 * null.
	 */
	private void startDownLoad(){
		DownLoadNewsThread thread = new DownLoadNewsThread();
		thread.setContext(mContext);
		thread.setNewsType(mNewsType);
		thread.setNewsInfo(mList.get(taskIndex));
		thread.setListener(new DownLoadManager.DownLoadOffLineListener() {

			@Override
			public void finish() {
				taskIndex++;
				// After a stop has cleared isDownLoad, the index still advances, but nothing is
				// reported and no further item starts.
				if(isDownLoad){
					mListener.getPrgress(mNewsType, DownLoadTaskParams.DOWNLOADING,getProgress());
					if(isNeedContinue()){
						startDownLoad();
					}else{
						downLoadFinish();
					}
				}
			}

			@Override
			public void error() {
				if(isDownLoad){
					// no network: report the task as stopped instead of skipping the item
					if(NetworkUtils.getNetworkState(mContext) == NetworkUtils.NONE){
						mListener.getPrgress(mNewsType, DownLoadTaskParams.STOP, getProgress());
						isDownLoad = false;
					}else{
						// With a network present, a failed item is skipped and counted like a
						// finished one.
						taskIndex++;
						if(isNeedContinue()){
							startDownLoad();
						}else{
							downLoadFinish();
						}
					}
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Deletes files in this type's cache folder other than the zips (id + ".zip") of the first
	 * downLoadSize items. This runs only when a pass completes.
	 */
	protected void DeleteBefore(){
		File file = new File(AppApplication.mCacheDataDir+"/"+mNewsType);
		if(file.exists()){
			File[] files = file.listFiles();
			for(int i=0;i<files.length;i++){
				if(!isNewDownLoadFile(files[i].getName())){
					files[i].delete();
				}
			}
		}
	}
	
	private boolean isNewDownLoadFile(String news){
		boolean result = false;
		for(int i=0;i<downLoadSize && i<mList.size();i++){
			if(news.equals(mList.get(i).id + ".zip")){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public void setNewsType(int type){
		mNewsType = type;
		if(type == C.PRICE){
			downLoadSize = 35;
		}else{
			downLoadSize = 30;
		}
	}
	
	public void setContext(Context context){
		mContext = context;
	}
	
	public void setIsDownLoad(boolean flag){
		isDownLoad = flag;
	}
	
	public void setListener(DownLoadProgressListener listener){
		mListener = listener;
	}
	
	/**
	 * The percentage is measured against the items this pass takes, downLoadSize or the shorter
	 * list, so taskIndex 15 of 30 reads as half done. Returns null before the list loads or when it
	 * is empty.
	 */
	public String getProgress(){
		return (mList==null || mList.size()==0)?null:"已完成 "+StringUtils.getPercent(taskIndex, Math.min(downLoadSize, mList.size()));
	}
	
	public boolean isRunning(){
		return isDownLoad;
	}
	
	private void downLoadFinish(){
		DeleteBefore();
		// Files are pruned before FINISH is sent. isDownLoad is cleared last, so isRunning stays
		// true until the report has gone out.
		mListener.getPrgress(mNewsType, DownLoadTaskParams.FINISH, getProgress());
		isDownLoad = false;
	}
	
	/**
	 * True while fewer than downLoadSize items, and fewer than the list holds, have been attempted.
	 */
	private boolean isNeedContinue(){
		boolean result = false;
		// Example: with 12 items and downLoadSize 30, the check fails at taskIndex 12 and the pass
		// finishes after the twelfth attempt. With 50 items it stops at 30.
		if(taskIndex<downLoadSize && taskIndex<mList.size()){
			result = true;
		}else if(taskIndex>=downLoadSize){
			result = false;
		}
		return result;
	}
}
