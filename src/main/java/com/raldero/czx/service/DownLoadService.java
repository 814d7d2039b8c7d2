/*
 * Runs the offline downloads for each news type in the background, driven by broadcasts. A
 * receiver registered in onCreate handles DownLoadTaskParams intents: DOWNLOADING starts a new
 * DownLoadNewsTypeThread for that type, and STOP clears its running flag. Every progress report is
 * rebroadcast to the UI, and each onStart sends the current state of all five slots. The static
 * thread array and the isNewsZip flags are shared by the receiver, the worker callbacks and the
 * timer threads.
 */
package com.raldero.czx.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import com.raldero.czx.utils.C;

public class DownLoadService extends Service {
	
	public static final String DOWNLOADOFFLINETASKBROADCAST = "com.cn.raldero.czx.downloadtask";
	private DownLoadOfflineTaskReciver mReciver;
	/**
	 * Marks slots that finished recently. It stays null until the first finish, and
	 * isNewsZipThread resets each true entry after five minutes.
	 */
	private boolean[] isNewsZip;
	
	/**
	 * Static, so the slots persist for the process rather than for one service instance. The slot
	 * index is the news type, except that C.EXCLUSIVE maps to 0.
	 */
	private static DownLoadNewsTypeThread[] mThreads = new DownLoadNewsTypeThread[5];
	
	@Override
	public void onCreate() {
		super.onCreate();
		registerBroadcast();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		sendDownLoadInfoToUI();
	}
	
	/**
	 * For each slot 0..4, a running thread reports DOWNLOADING with its progress. Otherwise the
	 * slot reports FINISH if it finished within the last five minutes, or DEFALUT if not.
	 */
	private void sendDownLoadInfoToUI(){
		for(int i=0;i<5;i++){
			if(mThreads[i] != null && mThreads[i].isRunning()){
				sendInitBC(new DownLoadTaskParams(i,DownLoadTaskParams.DOWNLOADING,mThreads[i].getProgress()));
			}else{
				if(isNewsZip != null && isNewsZip[i]){
					sendInitBC(new DownLoadTaskParams(i,DownLoadTaskParams.FINISH,null));
				}else{
					sendInitBC(new DownLoadTaskParams(i,DownLoadTaskParams.DEFALUT,null));
				}
			}
		}
	}
	
	private void sendInitBC(DownLoadTaskParams params){
		Intent intent = new Intent("com.cn.raldero.czx.downloadprogress");
		intent.putExtra("downloadparams", params);
		sendBroadcast(intent);
	}
	
	protected void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DOWNLOADOFFLINETASKBROADCAST);
		mReciver = new DownLoadOfflineTaskReciver();
		registerReceiver(mReciver, intentFilter);
    }
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private DownLoadNewsTypeThread initDownLoadThread(final int newsType){
		DownLoadProgressListener mListener = new DownLoadProgressListener(){

			@Override
			public void getPrgress(final int newsType,final int action, String Prgress) {
				Intent intent = new Intent("com.cn.raldero.czx.downloadprogress");
				DownLoadTaskParams task = new DownLoadTaskParams(newsType,action,Prgress);
				intent.putExtra("downloadparams", task);
				sendBroadcast(intent);
				// A finish also marks the slot for five minutes on a separate thread. The flag
				// array is created here, before that thread writes to it.
				if(action == DownLoadTaskParams.FINISH){
					initNewZip();
					isNewsZipThread thread = new isNewsZipThread();
					thread.setNewsType(newsType);
					thread.start();
				}
			}
		};
		// The thread starts immediately. The returned reference replaces the slot's previous
		// thread, which is left untouched.
		DownLoadNewsTypeThread thread = new DownLoadNewsTypeThread(this, newsType,mListener);
    	thread.start();
    	return thread;
	}

	private void initNewZip(){
		if(isNewsZip == null){
			isNewsZip = new boolean[5];
			for(int i=0;i<5;i++){
				isNewsZip[i] = false;
			}
		}
	}
	
	private void stopDownLoadThread(DownLoadNewsTypeThread thread){
		if(thread != null){
			thread.setIsDownLoad(false);
		}
	}
	
	@Override
	public void onDestroy() {
		for(int i=0;i<mThreads.length;i++){
			// Stopping only clears each thread's isDownLoad flag; no thread is interrupted.
			stopDownLoadThread(mThreads[i]);
		}
		if(mReciver != null){
			unregisterReceiver(mReciver);
		}
		super.onDestroy();
	}
	
	private class isNewsZipThread extends Thread{
		
		private int newsType;
		/**
		 * Five minutes in milliseconds, which is how long a finished slot keeps reporting FINISH.
		 */
		private int UPDATETIME = 5*60*1000;
		
		public void setNewsType(int type){
			this.newsType = type;
		}
		
		@Override
		public void run() {
			// news type 6 shares slot 0
			int index = newsType;
			if(newsType == C.EXCLUSIVE){
				index = 0;
			}
			// Sets the flag, sleeps on this thread, then clears it. An interrupt clears it early.
			isNewsZip[index] = true;
			try {
				Thread.sleep(UPDATETIME);
				isNewsZip[index] = false;
			} catch (InterruptedException e) {
				isNewsZip[index] = false;
				e.printStackTrace();
			}
		}
	}
	
	private class DownLoadOfflineTaskReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(DownLoadService.DOWNLOADOFFLINETASKBROADCAST)){
				parseNewsTaskInfo(intent);
			}
		}
		
		public void parseNewsTaskInfo(Intent intent){
			DownLoadTaskParams task = intent.getParcelableExtra("downloadparams");
			if(task != null){
				int newsType = task.newsType;
				// news type 6 shares slot 0
				int index = newsType;
				if(newsType == C.EXCLUSIVE){
					index = 0;
				}
				// Types that map outside the five slots are ignored.
				if(index < 0 || index >= mThreads.length){
					return;
				}
				// Any action other than these two is ignored.
				if(task.action == DownLoadTaskParams.DOWNLOADING){
					mThreads[index] = initDownLoadThread(newsType);
				}else if(task.action == DownLoadTaskParams.STOP){
					stopDownLoadThread(mThreads[index]);
				}
			}
		}
	}
}
