/*
 * Holds the pages of one news program type, along with the type and the page count, and passes
 * them around as a Parcelable. getNewsPrograms chooses the page size, lets NewsPage split the JSON
 * into pages, and hands the result to initPrograms, which fills the fields. pageSum is always the
 * size of the list at that moment.
 */
package com.raldero.czx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raldero.czx.lib.utils.StringUtils;
import com.raldero.czx.utils.C;

import java.util.ArrayList;

public class NewsPrograms implements Parcelable {

	private int programs;
	private int pageSum;
	private ArrayList<NewsPage> newsProgramsList;
	
	public static final Creator<NewsPrograms>  CREATOR = new Creator<NewsPrograms>(){

		@Override
		public NewsPrograms[] newArray(int size) {
			return new NewsPrograms[size];
		}

		@Override
		public NewsPrograms createFromParcel(Parcel source) {
			return new NewsPrograms(source);
		}
	};

	public NewsPrograms(Parcel in){
		programs = in.readInt();
		pageSum = in.readInt();
		newsProgramsList = new ArrayList<NewsPage>();
		in.readList(newsProgramsList, getClass().getClassLoader());
	}
	
	public NewsPrograms(){
		
	}
	
	/**
	 * Returns null for empty content and when no page results, so callers get either null or at
	 * least one page. Example: for C.PRICE, 20 items give pages of 7, 7 and 6; for other types
	 * they give 6, 6, 6 and 2.
	 */
	public static NewsPrograms getNewsPrograms(int Programs,String jsonContent){
		if(StringUtils.isNull(jsonContent)){
			return null;
		}
		// news per page; program type 4 shows one more
		int pageInfoSum = 6;
		if(Programs == C.PRICE){
			pageInfoSum = 7;
		}
		ArrayList<NewsPage> temp = NewsPage.getNewsPageList(pageInfoSum, jsonContent);
		if(temp == null || temp.size()<=0){
			return null;
		}
		return initPrograms(Programs,temp);
	}
	
	/**
	 * Stores the list reference as given, so later changes to that list show through getNewsPage.
	 * pageSum stays at the size taken here.
	 */
	public static NewsPrograms initPrograms(int programs,ArrayList<NewsPage> newsProgramsList){
		if(newsProgramsList == null){
			return null;
		}
		NewsPrograms mNewsPrograms = new NewsPrograms();
		mNewsPrograms.programs = programs;
		mNewsPrograms.newsProgramsList = newsProgramsList;
		mNewsPrograms.pageSum = newsProgramsList.size();
		return mNewsPrograms;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(programs);
		dest.writeInt(pageSum);
		dest.writeList(newsProgramsList);
	}

	/**
	 * page is a zero-based list index, while NewsPage.page counts from 1. An index outside
	 * 0..pageSum-1 makes ArrayList.get throw.
	 */
	public NewsPage getNewsPage(int page){
		return newsProgramsList==null?null:newsProgramsList.get(page);
	}
	
	public int getPageSum(){
		return pageSum;
	}
	
	public int getPrograms(){
		return programs;
	}
}
