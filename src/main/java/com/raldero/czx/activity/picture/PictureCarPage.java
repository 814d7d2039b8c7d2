/*
 * Shows picture albums of type 0 in a grid. It pages through a list held in memory, so no new
 * request is made per page. onCreate builds the views and then calls initData. initData uses the
 * cached response on its first call, or else queues a Task with IOManager. The task's start,
 * success and fail events come back through handleTask, which parses the JSON with Gson, replaces
 * the cache and passes the list to updatePictureList. Each footer pull appends the next slice of
 * that list to the adapter, and tapping an item opens PictureDetailPage with that Picture.
 */
package com.raldero.czx.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.raldero.czx.R;
import com.raldero.czx.adapter.PictureCarAdapter;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.model.Picture;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.utils.C;
import com.raldero.czx.view.PullToRefreshView;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.cache.ConfigCache;
import com.raldero.czx.lib.engine.io.RequestParams;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PictureCarPage extends BasePage implements IEventHandler, PullToRefreshView.OnFooterRefreshListener {

	private GridView mGridView;
	private PictureCarAdapter mPicCarAdapter;
	/**
	 * Page index into mPictures: page p covers indices p*count up to (p+1)*count-1, cut short at
	 * the end of the list.
	 */
	private int current_page = 0;// 当前页
	private int count = C.PAGESIZE;// 每页显示图片数量
	private PullToRefreshView mPullToRefreshView;
	/**
	 * 页面信息提示视图
	 */
	private MPageInfoView mPageInfoView;
	private final Gson mGson=new Gson();
	/**
	 * 重试回调
	 */
	private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {
		@Override
		public void doRetry() {
			// By the time a retry happens isFirst is already false, so initData skips the cache
			// and queues a network request.
			initData();
		}
	};
	/**
	 * model数据
	 */
	private boolean isFirst = true;
	/**
	 * The whole parsed album list; pages are sublists of it, and click positions index into it.
	 */
	private List<Picture> mPictures = new ArrayList<Picture>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_car);
		initUI();
		initPageInfo();
		// initData must run after initUI and initPageInfo, because the cached path touches
		// mGridView and mPageInfoView at once.
		initData();
	}

	private void initUI() {

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.picture_car_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(mItemClicklistener);
	}
	

	
	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListner(mRetryListener);
	}
	/**
	 * 加载数据
	 */
	private void initData() {
		String cacheData = "";
		if (isFirst) {
			// The key is the request URL plus "-0", matching the type parameter; handleTask writes
			// the same key.
			cacheData = ConfigCache.getUrlCache("http://api.tool.autoportal.example/mobile/downEventAlbumList.do-0");
			isFirst = false;
		}

		if (StringUtils.isNull(cacheData)) {
			Task t = new Task(this, "http://api.tool.autoportal.example/mobile/downEventAlbumList.do");
			t.setParameter(getRequestParameters());
			t.setOwner(this);
			IOManager.getInstance().addTask(t);
		} else {
			// If the cached text does not parse, the list stays empty and an empty slice is added,
			// but the loading view is still hidden.
			updatePictureList(parserJsonData(cacheData));
			mPageInfoView.hideLoadingInfo();
		}

	}
	
	private RequestParams getRequestParameters() {
		RequestParams params = new RequestParams();
		params.put("type", "0");
		return params;
	}
	private void updatePictureList(List<Picture> mPictures) {

		// A null list keeps the previous list instead of clearing it.
		if(mPictures!=null){this.mPictures = mPictures;}

		// The adapter is made once, so later calls append to the same adapter.
		if (null == mPicCarAdapter){
			mPicCarAdapter=new PictureCarAdapter(this);
			mGridView.setAdapter(mPicCarAdapter);
		}

		addImage(current_page, count); 
	}

	/**
	 * 图片滚动
	 */
	private void addImage(int current_page, int count) {
		int imagecount = mPictures.size();
		// Example: with count 10 and 25 pictures, page 2 gives start 20 and end 30, cut to 25,
		// adding indices 20–24; page 3 gives start 30 > end 25 and returns.
		int start = current_page * count;
		int end = count * (current_page + 1);
		if (end > imagecount) {
			end = imagecount;
		}
		// 已无更多图片
		if (start > end) {
			return;
		}
		
		mPicCarAdapter.addData(mPictures.subList(start, end));
	}


	public ImageView getImageview(String imageUrl) {
		SmartImageView imageView = new SmartImageView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setPadding(2, 2, 2, 2);
		imageView.setBackgroundResource(R.drawable.image_border);
		imageView.setImageUrl(imageUrl);
		return imageView;
	}

    /**
     * Returns null for empty text, for any parse exception (including a null result, which throws
     * on size()) and for an empty list, so callers treat all three as no data.
     */
    private List<Picture> parserJsonData(String jsonStr)  {
    	if(StringUtils.isNull(jsonStr)){
			return null;
    	}else{
    		try {
				// The anonymous TypeToken subclass keeps the generic List<Picture> type at runtime
				// for Gson.
				Type type = new TypeToken<List<Picture>>(){}.getType();
				List<Picture> mPictures=mGson.fromJson(jsonStr, type);
				return mPictures.size()>0?mPictures:null;
			} catch (Exception e) {
				return null;
			}
    	}
    }
	
	//------------------------------内部实现方法--------------------------------//

	/**
	 * 点击item监听器
	 */
	private final AdapterView.OnItemClickListener mItemClicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				Intent toIntent = new Intent(PictureCarPage.this,
						PictureDetailPage.class);
				// The position indexes mPictures because the adapter was filled from that list in
				// the same order.
				toIntent.putExtra("picture_list", mPictures.get(position));
				startActivity(toIntent);
		}
	};
	
	// --------------服务接口回调-----------------//

	@Override
	public void handleTask(Task task, int operation) {
		switch (operation) {
		case IEvent.OP_START:// 加入队列事件
			// mPageInfoView is set to null after the first success, so later events skip the info
			// view.
			if (mPageInfoView != null) {
				mPageInfoView.showLoadingPage();
			}
			break;
		case IEvent.OP_SUCCESS:// 成功事件
			String result = (String) task.getData();
			List<Picture> mResult = parserJsonData(result);
			// An empty or unparseable response shows a message and leaves the cache and the grid
			// unchanged.
			if(mResult==null){
				if (mPageInfoView != null) {
					mPageInfoView.showLoadingResult("未获取到信息");
				}
				return;
			}
			// The cached response is replaced, so a new instance of this page can show it without
			// a request.
			ConfigCache.delUrlCache("http://api.tool.autoportal.example/mobile/downEventAlbumList.do-0");
			//缓存在第一页
			ConfigCache.setUrlCache(result, "http://api.tool.autoportal.example/mobile/downEventAlbumList.do-0");
			updatePictureList(mResult);
			
			if (mPageInfoView != null) {
				mPageInfoView.hideLoadingInfo();
				mPageInfoView = null;
			}

			break;
		case IEvent.OP_FAIL:// 失败事件
			if (mPageInfoView != null) {
				mPageInfoView.showLoadingError();
			}
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer spinner is held for 500 ms before the next page is appended. current_page
		// keeps growing past the end, and addImage simply returns; while no album is loaded it
		// stays on the first page.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Ends the footer animation whether or not anything is appended.
				mPullToRefreshView.onFooterRefreshComplete();
				if (!mPictures.isEmpty()) {
					addImage(++current_page, count);
				}
			}
		}, 500);
	}
}
