/*
 * Splits a list of news items into numbered pages of a fixed size, and parcels each page together
 * with its items. getNewsPageList parses the JSON through NewsInfo and fills pages in order, using
 * init to open each one. NewsPrograms wraps the resulting list.
 */
package com.raldero.czx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewsPage implements Parcelable {

	public int page;
	public int newsInfoSum;
	public ArrayList<NewsInfo> newsInfoList;
	
	public static final Creator<NewsPage>  CREATOR = new Creator<NewsPage>(){

		@Override
		public NewsPage[] newArray(int size) {
			return new NewsPage[size];
		}

		@Override
		public NewsPage createFromParcel(Parcel source) {
			return new NewsPage(source);
		}
	};

	public NewsPage(Parcel in){
		page = in.readInt();
		newsInfoSum = in.readInt();
		newsInfoList = new ArrayList<NewsInfo>();
		// Reads the page number and size first, then rebuilds the NewsInfo items, matching the
		// order used by writeToParcel.
		in.readList(newsInfoList, getClass().getClassLoader());
	}
	
	public NewsPage(){
		
	}
	
	/**
	 * Pages are numbered from 1 and each one is closed after every sum-th item or at the last
	 * item. Example: sum 6 and 14 items give pages 1, 2 and 3 holding 6, 6 and 2 items. The page
	 * opened after the last item is never added.
	 */
	public static final ArrayList<NewsPage> getNewsPageList(int sum,String json){
		ArrayList<NewsInfo> mInfoList = NewsInfo.getNewsInfoList(json);
		if(mInfoList == null){
			return null;
		}
		ArrayList<NewsPage> mNewsPageList = new ArrayList<NewsPage>();
		NewsPage mpage = null;
		for(int i=0;i<mInfoList.size();i++){
			if(mpage == null){
				mpage = NewsPage.init(sum, i/sum+1);
			}
			NewsInfo mInfo = mInfoList.get(i);
			mpage.newsInfoList.add(mInfo);
			if((i != 0 && ((i+1)%sum)==0) || i==mInfoList.size()-1){
				mNewsPageList.add(mpage);
				mpage = NewsPage.init(sum, (i+1)/sum+1);
			}
		}
		return mNewsPageList;
	}
	
	public static final NewsPage init(int sum,int page){
		NewsPage newspage = new NewsPage();
		newspage.newsInfoSum = sum;
		newspage.page = page;
		newspage.newsInfoList = new ArrayList<NewsInfo>();
		return newspage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(page);
		dest.writeInt(newsInfoSum);
		dest.writeList(newsInfoList);
	}
	
}
