/*
 * Abstract screen listing recommended apps. initInfo lets the subclass set progId, title and
 * styling fields before the views are built. initData then fetches a JSON list over HTTP and
 * parses it with Gson into RecommendInfo objects. It drops the entry whose progId matches this app
 * and binds the rest to the list through mRecommendAdapter. MPageInfoView shows the loading, error
 * and empty states, the title bar's refresh button repeats the fetch, and tapping a row opens its
 * link in a browser.
 */
package com.raldero.czx.lib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.io.AsyncHttpClient;
import com.raldero.czx.lib.engine.io.AsyncHttpResponseHandler;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class BaseHotRecommendActivity extends BaseActivity {

    /**
     * One client serves the whole activity and is reused for every refresh.
     */
    private AsyncHttpClient mClient = new AsyncHttpClient();
    
    //App图标背景单条样式
    public int mListItemSingleBG = 0;
    
    //App图标背景头条样式
    public int mListItemTopBG = 0;
    
    //App图标背景中间样式
    public int mListItemMiddleBG = 0;
    
    //App图标背景底条样式
    public int mListItemBottomBG = 0;
    
    //默认背景图片
    public int mLayoutBG = 0;
    
    //当前App的ID
    public int progId = 0;
    
    //标题文字
    public String title = "热门推荐应用";
    
    //返回键文字
    public String mBackString = "返回";
    
    /**
     * Field names must match the JSON keys, since Gson maps them by name.
     */
    public class RecommendInfo{
	
	//名称
	public String name;
	
	//链接
	public String link;
	
	//简介
	public String introduction;
	
	//图标链接地址
	public String iconSrc;
	
	//信息类型
	public int type;
	
	//ID
	public int progId;
	
	//排序
	public int sort;
	
    }
    
    /**
     * This is replaced on each successful fetch; the adapter and the row click listener read it by
     * position.
     */
    private ArrayList<RecommendInfo> mArrayList;
    
    private ListView mListView;
    
    private MTitleBarView mTitle;
    
    private MPageInfoView mPage;
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {

	@Override
	public void onClick(View view)
	{
	    initData();
	}
    };
    
    private View.OnClickListener mBackListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v)
	{
	    finish();
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_about_recommend);
	// initInfo runs before initView so that the title, mBackString and mLayoutBG set by the
	// subclass are already in place.
	initInfo();
	initView();
	initData();
    }

    private void initView()
    {
	initTitle();
	initPageInfo();
	mListView = (ListView) findViewById(R.id.hot_recommend_listview);
	if (mLayoutBG != 0)
	{
	    LinearLayout layout = (LinearLayout) findViewById(R.id.layout_recommend);
	    layout.setBackgroundDrawable(getResources().getDrawable(mLayoutBG));
	}
    }

    private void initData()
    {
	    
	//热门推荐应用获取地址
	String url = "http://api.tool.example/mobile/downMobileClientProgramInfo.do?type=2";
	mClient.get(url, new AsyncHttpResponseHandler() {
	    
	    @Override
	    public void onSuccess(String content)
	    {
		mPage.hideLoadingInfo();
		mArrayList = parseRecommend_Info(content);
		// When parsing yields null, the filter and the empty-state message are skipped, and the
		// existing adapter then reports zero rows.
		if(mArrayList != null){
		    
		    //去掉当前App自身
		    for(int i = 0;i < mArrayList.size();i++){
			     
			if(mArrayList.get(i).progId == progId){

			    // Stepping i back after a removal re-checks the element that shifted into slot i.
			    // For example, with ids [5,5,7] and progId 5, both 5s are removed and [7] remains.
			    mArrayList.remove(i);	
			    i--;
			}
		    }
		    if(mArrayList.size()> 0){
			 		    
			mListView.setAdapter(new mRecommendAdapter());
			mListView.setOnItemClickListener(mItemClickListener);
		    }else{
			mPage.showLoadingResult("未获取推荐应用");
		    }
		}				
		// A list shown before reads mArrayList too, which has just been replaced.
		if (mListView.getAdapter() != null) {
		    ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
		}
	    }

	    @Override
	    public void onStart()
	    {
		mPage.showLoadingPage();
	    }
	    
	    @Override
	    public void onFailure(Throwable error)
	    {
		mPage.showLoadingError(getString(R.string.loading_page_error_tip2));
	    }
	});
    }
    
    protected ArrayList<RecommendInfo> parseRecommend_Info(String content){
      
        // The anonymous TypeToken subclass keeps the generic ArrayList<RecommendInfo> type, so
        // Gson builds RecommendInfo elements rather than maps.
        Type type = new TypeToken<ArrayList<RecommendInfo>>() {}.getType();
        Gson gson = new Gson ();
        return gson.fromJson(content, type);
    }
    
    private AdapterView.OnItemClickListener mItemClickListener =new AdapterView.OnItemClickListener() {
	
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id)
	{
	    // Position maps straight to mArrayList because the adapter returns one row per element.
	    RecommendInfo mAboutInfo = mArrayList.get(position);
	    jmupToBrowser(mAboutInfo.link);
	}
    };
    
    /**
     * 功能描述：初始化页面Status<p>
     */
    private void initPageInfo(){
	
	mPage = (MPageInfoView) findViewById(R.id.mPageInfoView);
    }
    
    private void initTitle()
    {
	mTitle = (MTitleBarView) findViewById(R.id.mTitleBar);
	mTitle.initCenterTitle(title);
	mTitle.initLeftButton(mBackString, mBackListener);
	// The right button shows only the refresh image and reloads the data when tapped.
	mTitle.initRightButton("", onClickListener).setBackgroundResource(R.drawable.refresh);
    }
    
    class mRecommendAdapter extends BaseAdapter{

	@Override
	public int getCount()
	{
	    // The list shows zero rows while no data has been parsed.
	    return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
	    return mArrayList == null ? null : mArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
	    return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
	    RecommendInfo mObj = mArrayList.get(position);
	    if(convertView == null){
		
		convertView = LayoutInflater.from(BaseHotRecommendActivity.this).inflate(R.layout.about_list_item,null);
	    }
	    // The background depends on the row's place: a lone row uses the single style; otherwise
	    // the first row is top, the last is bottom and the rest are middle. With 3 rows, position
	    // 0 gets top, 1 gets middle and 2 gets bottom. A style left at 0 leaves the background
	    // unchanged.
	    int count = getCount();
	    if (count == 1)
	    {
		//设置单条按钮样式
		if (mListItemSingleBG != 0)
		{
		    convertView.setBackgroundResource(mListItemSingleBG);
		}
	    } else
	    {
		if (position == 0)
		{
		    //设置头条按钮样式
		    if (mListItemTopBG != 0)
		    {
			convertView.setBackgroundResource(mListItemTopBG);
		    }
		} else if (position == count - 1)
		{
		    //设置底条按钮样式
		    if (mListItemBottomBG != 0)
		    {
			convertView.setBackgroundResource(mListItemBottomBG);
		    }
		} else
		{
		    //设置中间按钮样式
		    if (mListItemMiddleBG != 0)
		    {
			convertView.setBackgroundResource(mListItemMiddleBG);
		    }
		}
	    }
	    
	    SmartImageView mImageView = (SmartImageView) convertView.findViewById(R.id.about_item_icon);
	    TextView mName = (TextView) convertView.findViewById(R.id.about_item_name);
	    TextView mInfo = (TextView) convertView.findViewById(R.id.about_item_introduction);
	    
	    // Icon URL, name and introduction are set on every call, so a recycled row shows this
	    // entry's data.
	    mImageView.setImageUrl(mObj.iconSrc);
	    mName.setText(mObj.name);
	    mInfo.setText(mObj.introduction);
	    
	    return convertView;
	}
    }
    
    /**
     * 功能描述：初始化关于App信息<p>
     */
    public abstract void initInfo();
    
    /**
     * 功能描述：跳转到浏览器打开相关链接<p>
     * @param url
     */
    public void jmupToBrowser(String url){
	
	// This uses an implicit VIEW intent, so whichever app handles the link's scheme opens it.
	Intent intent = new Intent();
	intent.setAction("android.intent.action.VIEW");
	Uri content_url = Uri.parse(url);
	intent.setData(content_url);
	startActivity(intent);
    }
 
}
