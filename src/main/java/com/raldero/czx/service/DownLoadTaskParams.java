/*
 * Carries one download message, made of a news type, an action code and a display text, between
 * the service, its workers and the UI inside broadcast intents, as a Parcelable.
 */
package com.raldero.czx.service;

import android.os.Parcel;
import android.os.Parcelable;

public class DownLoadTaskParams implements Parcelable {

	public int newsType;
	public int action;
	public String remind;
	
	/**
	 * Action codes. The service acts on DOWNLOADING and STOP in requests, and its reports carry
	 * DEFALUT, DOWNLOADING, FINISH, ERROR and STOP.
	 */
	public static final int DEFALUT = 1;
	public static final int FINISH = 2;
	public static final int ERROR = 3;
	public static final int START = 4;
	public static final int STOP = 5;
	public static final int DOWNLOADING = 6;
	
	public static final String DOWNLOAD_DEFALUT = "";
	public static final String DOWNLOAD_FINISH = "下载完成";
	public static final String DOWNLOAD_ERROR = "下载错误，请重试";
	public static final String DOWNLOAD_START = "下载开始";
	public static final String DOWNLOAD_STOP = "下载取消";
	
	
	
	public DownLoadTaskParams(int newsType,int action,String remind){
    	this.newsType = newsType;
    	this.action = action;
    	this.remind = remind;
    }

	/**
	 * Fields are read in the order writeToParcel writes them: type, then action, then text.
	 */
	public DownLoadTaskParams (Parcel in){
		newsType = in.readInt();
		action = in.readInt();
		remind = in.readString();
	}
	
	public static final Creator<DownLoadTaskParams>  CREATOR = new Creator<DownLoadTaskParams>(){

    	@Override
		public DownLoadTaskParams[] newArray(int size) {
			return new DownLoadTaskParams[size];
		}

		@Override
		public DownLoadTaskParams createFromParcel(Parcel source) {
			return new DownLoadTaskParams(source);
		}
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(newsType);
		dest.writeInt(action);
		dest.writeString(remind);
	}
}
