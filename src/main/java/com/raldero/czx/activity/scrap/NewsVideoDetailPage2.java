/*
 * Shows one video news item fetched by its id: title, time, media, author, cover image, a subtitle
 * and a list of recommended videos. onCreate reads newsId, hides the content view and queues a
 * Task for TOURL plus the id. handleTask receives the result, parserJsonData turns the first
 * element of the returned JSON array into mNewsDetail, and updateUI fills the views from it.
 * Tapping a recommended item finishes this page and opens a fresh instance for that item's id.
 * toOpenPlay passes the detail's title and video URL on to NewsVideoPlayPage.
 */
package com.raldero.czx.activity.scrap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.adapter.CCFVideoAdapter;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.model.InformationForCCF;
import com.raldero.czx.model.NewsVideoDetail;
import com.raldero.render.dialog.base.Utils;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.google.gson.Gson;

import org.json.JSONArray;

public class NewsVideoDetailPage2 extends BasePage implements IEventHandler{
	
	public static final String NEWS_CODING = "utf-8";
	private static final String TOURL = "http://sitemap.carsite.example/m/videonewsjson.do?id=";
	private String newsId;//新闻ID
	private String mTitle;
	private View newsContent;
	private final Handler mHandler = new Handler();
	private CCFVideoAdapter mCCFVideoAdapter;
	/**
	 * Null until a response parses, which makes toOpenPlay do nothing and makes handleTask show a
	 * toast instead of filling the views.
	 */
	private NewsVideoDetail mNewsDetail;
    
	/**
	 * Each item view's tag holds its adapter position as an Integer, which is used to look up the
	 * tapped entry; this page finishes before the next one opens, so detail pages do not pile up.
	 */
	private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
			Object position = v.getTag();
			InformationForCCF temp = mCCFVideoAdapter.getSpeicalItem((Integer)position);
			Intent toIntent = new Intent(NewsVideoDetailPage2.this,NewsVideoDetailPage2.class);
			toIntent.putExtra("newsId", temp.id);
			toIntent.putExtra("news_title", "拆车坊-视频");
			startActivity(toIntent);
		}
	};
	

	private final Gson mGson = new Gson();
	/* (non-Javadoc)
	 * @see com.raldero.czx.base.BasePage#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_video_detail2);
		Intent intent = getIntent();
    	newsId = intent.getStringExtra("newsId");
    	mTitle = intent.getStringExtra("news_title");
		// A missing or empty id shows a toast and finishes without any request.
		if(StringUtils.isNull(newsId)){
			MToastDialog.showMsg(this, "数据异常,暂无法加载");
			finish();
		}else{
			newsContent = findViewById(R.id.news_detail_content);
			// The content stays invisible until the request ends, whether it succeeds or fails.
			newsContent.setVisibility(View.INVISIBLE);
			initTitle();
			loadDetailData();
		}
	}
	
	private void initTitle(){
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		TextView mTitleView = mTitleBarView.initCenterTitle(StringUtils.isNull(mTitle)?"新闻详情":mTitle,AppApplication.mScreenWidth * 2/3);
		mTitleView.setTextColor(getResources().getColor(R.color.title_bar));
	}
	
	private void updateUI(){
		TextView newsDetailTitle = (TextView) findViewById(R.id.news_detail_title);
		newsDetailTitle.setText(mNewsDetail.title);
		
		TextView newsDetailCTime = (TextView) findViewById(R.id.news_detail_ctime);
		newsDetailCTime.setText(mNewsDetail.time);
		
		TextView newsDetailMedia = (TextView) findViewById(R.id.news_detail_media);
		newsDetailMedia.setText(mNewsDetail.media);
		
		TextView newsDetailAuthor = (TextView) findViewById(R.id.news_detail_author);
		newsDetailAuthor.setText(mNewsDetail.author);
		
		SmartImageView videoIcon = (SmartImageView) findViewById(R.id.news_detail_video_pic);
		videoIcon.setImageUrl(mNewsDetail.covimg);
		// The cover height is the screen width times 333/500 in integer arithmetic, so a 720-pixel
		// width gives 479760... precisely 720*333 = 239760, divided by 500 gives 479.
		videoIcon.setLayoutParams(new FrameLayout.LayoutParams(AppApplication.mScreenWidth,AppApplication.mScreenWidth*333/500));
		
		TextView newsDetaillttitle = (TextView) findViewById(R.id.news_detail_littitle);
		newsDetaillttitle.setText(mNewsDetail.littitle);
		
		ListView recommendVideos = (ListView) findViewById(R.id.recommend_videos);
		recommendVideos.setSelector(android.R.color.transparent);
		
		// The adapter is created and attached once; each later call appends the detail's rnewscon
		// entries to it through addDatas.
		if (mCCFVideoAdapter == null) {
			mCCFVideoAdapter = new CCFVideoAdapter(this,mItemClickListener);
			recommendVideos.setAdapter(mCCFVideoAdapter);
		}
		mCCFVideoAdapter.addDatas(mNewsDetail.rnewscon);
		mCCFVideoAdapter.notifyDataSetChanged();
		
		Utils.setListViewHeightBasedOnChildren(recommendVideos);
		
	    Runnable scrollViewRunable = new Runnable() {
			public void run() {
				((ScrollView)newsContent.getParent()).scrollTo(1, 1);
			}
		};
		
		// The scroll of the enclosing ScrollView is posted to the handler, so it runs on a later
		// pass of the message queue rather than inside this call.
		mHandler.post(scrollViewRunable);
	}
	
	public void toOpenPlay(View v){
		if(mNewsDetail!=null){
			Intent toIntent = new Intent(this,NewsVideoPlayPage.class);
			toIntent.putExtra("news_title", mNewsDetail.title);
	    	toIntent.putExtra("newsurl", mNewsDetail.vurl);
	    	startActivity(toIntent);
		}
	}
	
	private void loadDetailData() {
		// The id is appended directly to the query string of TOURL.
		Task task = new Task(this, TOURL + newsId);
		task.setOwner(this);
		IOManager.getInstance().addTask(task);
	}

	private void parserJsonData(final String mData) {
		// Only the first element of the array is read; a parse exception leaves mNewsDetail
		// unchanged, which is null on the first load.
		if(!StringUtils.isNull(mData)){
			try {
				JSONArray jsonArray = new JSONArray(mData);
				mNewsDetail = mGson.fromJson(jsonArray.get(0).toString(),NewsVideoDetail.class);
			} catch (Exception e) {
				
			}
		}
	}
	
	public void handleTask(Task task, int operation) {
		switch (operation) {
		case IEvent.OP_START:
			showProgress("", "正在加载数据...");
			break;
		case IEvent.OP_SUCCESS:
			String result = (String) task.getData();
			parserJsonData(result);
			if (mNewsDetail == null) {
				MToastDialog.showMsg(this, "未获取到信息");
			} else {
				updateUI();
			}
			dismissProgress();
			newsContent.setVisibility(View.VISIBLE);
			break;
		case IEvent.OP_FAIL:
		case IEvent.OP_EXCEPTION:
		// OP_FINISH is handled like a failure: the dialog is dismissed and the content shown as it
		// is.
		case IEvent.OP_FINISH:
			dismissProgress();
			newsContent.setVisibility(View.VISIBLE);
			break;
		}
	}

	
}
