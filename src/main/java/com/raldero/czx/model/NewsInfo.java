/*
 * Carries one news item's title, cover picture, id, url, time and zip path, and passes it between
 * components as a Parcelable. getNewsInfoList turns a JSON array string into a list of these
 * items, reading each element separately with Gson. NewsPage builds its pages from that list.
 */
package com.raldero.czx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raldero.czx.lib.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsInfo implements Parcelable {
	
	public String title;
	public String coverpic;
	public String id;
	public String url;
	public String time;
	public String zipPath;
	
    public static final Creator<NewsInfo>  CREATOR = new Creator<NewsInfo>(){

		@Override
		public NewsInfo[] newArray(int size) {
			return new NewsInfo[size];
		}

		@Override
		public NewsInfo createFromParcel(Parcel source) {
			return new NewsInfo(source);
		}
	};

	/**
	 * Reads the six strings in the same order writeToParcel writes them. Changing one order
	 * without the other shifts every field.
	 */
	public NewsInfo(Parcel in){
		title = in.readString();
		coverpic = in.readString();
		id = in.readString();
		url = in.readString();
		time = in.readString();
		zipPath = in.readString();
	}
	
	public NewsInfo(){
		
	}
	
	/**
	 * Returns null, not an empty list, when StringUtils.isNull rejects the input. It also returns
	 * null for an empty array "[]", because the list is only created when the first element is
	 * added.
	 */
	public static ArrayList<NewsInfo> getNewsInfoList(String json){
		ArrayList<NewsInfo> mList = null;
		if(!StringUtils.isNull(json)){
			try {
				JSONArray mArray = new JSONArray(json);
				for(int i=0;i<mArray.length();i++){
					Type type = new TypeToken<NewsInfo>(){}.getType();
					Gson mGson = new Gson();
					NewsInfo mInfo = mGson.fromJson(mArray.getString(i), type);
					if(mList == null){
						mList = new ArrayList<NewsInfo>();
					}
					mList.add(mInfo);
				}
			} catch (JSONException e) {
				// an unparsable array yields null, a bad entry keeps the items read so far
			}
		}
		return mList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(coverpic);
		dest.writeString(id);
		dest.writeString(url);
		dest.writeString(time);
		dest.writeString(zipPath);
	}
	
}
