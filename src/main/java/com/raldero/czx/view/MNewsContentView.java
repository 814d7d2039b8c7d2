/*
 * Fills a news block, made of a lead image and up to seven MNewsItemView rows, from a list of
 * NewsInfo, with a layout that depends on the category. setCategory sets the layout and each row's
 * index, setListener connects the rows to one shared listener, and setNewsList copies list entries
 * into the rows. Both setListener and setNewsList read mCategory, so call setCategory before
 * either of them. Each row's index equals the list position it shows, so a click on a row or on
 * the image reports that position to onItemOnClickListener.
 */
package com.raldero.czx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.lib.cache.ConfigCache;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.model.NewsInfo;
import com.raldero.czx.utils.C;

import java.util.ArrayList;

public class MNewsContentView extends LinearLayout implements View.OnClickListener {

	private LinearLayout mFirstLayout;
	private SmartImageView mImage;
	private RelativeLayout mImageLayout;
	private TextView mImageTextView;
	private MNewsItemView mItem1;
	private MNewsItemView mItem2;
	private MNewsItemView mItem3;
	private MNewsItemView mItem4;
	private MNewsItemView mItem5;
	private MNewsItemView mItem6;
	private MNewsItemView mItem7;
	private int mCategory;
	private onItemOnClickListener mListener;
	
	public MNewsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setListener(onItemOnClickListener mListener) {
		this.mListener = mListener;
		// Outside C.PRICE only items 3 to 7 are used, so items 1 and 2 get no listener there.
		if(mCategory==C.PRICE){
			mItem1.setListener(mListener);
			mItem2.setListener(mListener);
			mItem3.setListener(mListener);
			mItem4.setListener(mListener);
			mItem5.setListener(mListener);
			mItem6.setListener(mListener);
			mItem7.setListener(mListener);
		}
		else{
			mItem3.setListener(mListener);
			mItem4.setListener(mListener);
			mItem5.setListener(mListener);
			mItem6.setListener(mListener);
			mItem7.setListener(mListener);
		}
		
		
	}

	private void initView(Context context) {
		View view=LayoutInflater.from(context).inflate(R.layout.main_content, this);
		mImage=(SmartImageView)view.findViewById(R.id.news_item_img);
		mItem1=(MNewsItemView)view.findViewById(R.id.news_item_1);
		mItem2=(MNewsItemView)view.findViewById(R.id.news_item_2);
		mItem3=(MNewsItemView)view.findViewById(R.id.news_item_3);
		mItem4=(MNewsItemView)view.findViewById(R.id.news_item_4);
		mItem5=(MNewsItemView)view.findViewById(R.id.news_item_5);
		mItem6=(MNewsItemView)view.findViewById(R.id.news_item_6);
		mItem7=(MNewsItemView)view.findViewById(R.id.news_item_7);
		mImageTextView=(TextView)view.findViewById(R.id.news_item_img_name);
		mImageLayout=(RelativeLayout)view.findViewById(R.id.news_item_img_bg);
		mImage.setOnClickListener(this);
		mFirstLayout=(LinearLayout)view.findViewById(R.id.news_first_layout);
	}

	public void setCategory(int mCategory) {
		this.mCategory = mCategory;
		// When mCategory equals C.PRICE, the image area is hidden and mFirstLayout takes weight 1
		// to fill that space. The cast requires mFirstLayout's parent to be a LinearLayout.
		if(mCategory==C.PRICE){
			mImageLayout.setVisibility(View.GONE);
			((LinearLayout.LayoutParams)mFirstLayout.getLayoutParams()).weight=1.0f;
			mItem1.setIndex(0);
			mItem2.setIndex(1);
			mItem3.setIndex(2);
			mItem4.setIndex(3);
			mItem5.setIndex(4);
			mItem6.setIndex(5);
			mItem7.setIndex(6);
		}
		else{
			// Index 0 belongs to the image, so the five rows take positions 1 to 5.
			mItem3.setIndex(1);
			mItem4.setIndex(2);
			mItem5.setIndex(3);
			mItem6.setIndex(4);
			mItem7.setIndex(5);
		}
		
	}

	
	public void setNewsList(ArrayList<NewsInfo> mNewsList,int newsType){
		// A null list is ignored and the current contents stay.
		if(mNewsList!=null){
			updateNewsList(mNewsList, mNewsList.size(),newsType);
		}
	}
	
	private void updateNewsList(ArrayList<NewsInfo> mNewsList,int size,int newsType){
		// Lists shorter than six leave the view unchanged. C.PRICE needs seven entries, so a
		// six-entry list there also changes nothing.
		if(size<6)return;
		if(mCategory!=C.PRICE){
			// The lead image comes from item 0's cached file when that decodes to a bitmap,
			// otherwise from its coverpic URL, with news_image_bg passed as the second argument.
			String filePath=getNewsImagePath(newsType, mNewsList.get(0).id);
			Bitmap bitmap=ConfigCache.getImageBitmap(filePath);
			if(bitmap!=null){
				mImage.setImageBitmap(bitmap);
			}
			else{
				mImage.setImageUrl(mNewsList.get(0).coverpic,R.drawable.news_image_bg);
			}
			mImageTextView.setText(mNewsList.get(0).title);
			mItem3.setNews(mNewsList.get(1));
			mItem4.setNews(mNewsList.get(2));
			mItem5.setNews(mNewsList.get(3));
			mItem6.setNews(mNewsList.get(4));
			mItem7.setNews(mNewsList.get(5));
		}
		else{
			// 此分类需要7条新闻
			if(size<7)return;
			mItem1.setNews(mNewsList.get(0));
			mItem2.setNews(mNewsList.get(1));
			mItem3.setNews(mNewsList.get(2));
			mItem4.setNews(mNewsList.get(3));
			mItem5.setNews(mNewsList.get(4));
			mItem6.setNews(mNewsList.get(5));
			mItem7.setNews(mNewsList.get(6));
		}
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if(mListener!=null){
			int id=v.getId();
			// Only the image is registered with this listener, and it always stands for list
			// position 0.
			if(id==mImage.getId()){
				mListener.onClick(0);
			}
		}
		
		
	}
	
	private String getNewsImagePath(int newsType, String id) {
		// For newsType 3 and id "a1" this gives mCacheDataDir/3/a1/newlogo.jpg.
		return AppApplication.mCacheDataDir + "/" + newsType + "/" + id
				+ "/newlogo.jpg";
	}
	
	public interface onItemOnClickListener{
		void onClick(int index);
	}
	
}
