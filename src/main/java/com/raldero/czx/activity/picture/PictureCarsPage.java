/*
 * Shows albums of type 3 as a hand-built two-column waterfall inside a LazyScrollView. Loading
 * follows the same cache-or-Task path: the first initData reads the cache, and otherwise
 * handleTask parses a successful response, re-caches it and calls updatePictureList. Each page of
 * count albums becomes card views placed across the column layouts in turn. Reaching the bottom of
 * the scroll appends the next page from memory. Tapping a card opens PictureDetailPage with that
 * album's Picture, found through the card's tag.
 */
package com.raldero.czx.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.model.Picture;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.utils.C;
import com.raldero.czx.view.LazyScrollView;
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

public class PictureCarsPage extends BasePage implements IEventHandler,
		LazyScrollView.OnScrollListener {

	/**
	 * The column count also sets item_width and how many column layouts initUI creates.
	 */
	private int column = 2;// 列数
	private int current_page = 0;// 当前页
	/**
	 * One vertical layout per column; addBitMapToImage picks one by index j.
	 */
	private ArrayList<LinearLayout> linearLayouts;
	private LinearLayout waterfall_container;
	private LazyScrollView lazyScrollView;
	private int count = C.PAGESIZE;// 每页显示图片数量
	/**
	 * Screen width divided by column, using integer division: a 720 px screen gives 360, and cards
	 * are then 330 px wide.
	 */
	private int item_width;
	private TextView loadMore;
	/**
	 * 页面信息提示视图
	 */
	private MPageInfoView mPageInfoView;

	/**
	 * 重试回调
	 */
	private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {
		@Override
		public void doRetry() {
			initData();
		}
	};
	/**
	 * model数据
	 */
	private boolean isFirst = true;
	private List<Picture> mPictures = new ArrayList<Picture>();
	private final Gson mGson=new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_cars);
		initUI();
		initPageInfo();
		initData();
	}

	private void initUI() {
		loadMore = (TextView) findViewById(R.id.loadtext);
		lazyScrollView = (LazyScrollView) findViewById(R.id.waterfall_scroll);
		lazyScrollView.getView();
		lazyScrollView.setOnScrollListener(this);
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		item_width = AppApplication.mScreenWidth / column;// 设置每个Item的宽度
		linearLayouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < column; i++) {
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(itemParam);
			layout.setGravity(Gravity.CENTER);
			linearLayouts.add(layout);
			waterfall_container.addView(layout);

		}
		lazyScrollView.scrollTo(0, 1);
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
			// The cache key is the request URL plus "-3", matching the type parameter in
			// getRequestParameters.
			cacheData = ConfigCache.getUrlCache("http://api.tool.autoportal.example/mobile/downEventAlbumList.do-3");
			isFirst = false;
		}

		if (StringUtils.isNull(cacheData)) {
			Task t = new Task(this, "http://api.tool.autoportal.example/mobile/downEventAlbumList.do");
			t.setParameter(getRequestParameters());
			t.setOwner(this);
			IOManager.getInstance().addTask(t);
		} else {
			// An unparseable cache leaves mPictures empty and adds no cards, but still hides the
			// loading view.
			updatePictureList(parserJsonData(cacheData));
			mPageInfoView.hideLoadingInfo();
		}

	}
	
	private RequestParams getRequestParameters() {
		RequestParams params = new RequestParams();
		params.put("type", "3");
		return params;
	}
	private void updatePictureList(List<Picture> mPictures) {

		// A null list keeps the previous list in place.
		if(mPictures!=null){this.mPictures = mPictures;}
		
		addImage(current_page, count);
	}
	/**
	 * 图片滚动
	 */
	private void addImage(int current_page, int count) {
		// j is the target column. It restarts at 0 on each call and cycles 0,1,0,1: with count 10,
		// page 1 sends item 10 to column 0 and item 11 to column 1.
		int j = 0;
		int imagecount = mPictures.size();
		// Stops at the end of the page or of the list; a page past the end adds nothing.
		for (int i = current_page * count; i < (current_page + 1) * count
				&& i < imagecount; i++) {
			addBitMapToImage(mPictures.get(i).imagePath,
					mPictures.get(i).albumName,mPictures.get(i).picNumber, j, i);
			j++;
			if (j >= column) {
				j = 0;
			}

		}
		// Hides the "load more" text once a page reaches past the list end. With count 10 and 25
		// items, page 2 gives 30 > 25; with exactly 20 items, page 1 gives 20, which is not
		// greater, so the text only hides on page 2.
		if ((current_page + 1) * count > imagecount) {
			loadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one card holding the image, the title and the photo count, and adds it to column j; i
	 * is the album's index in mPictures.
	 */
	private void addBitMapToImage(String imageName,String imageTitle,int picCount, int j, final int i) {
		
		final LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width-30,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.carpic_bg);
		layout.setLayoutParams(itemParam);
		layout.setGravity(Gravity.CENTER);
		// The click listener reads this tag back to find the Picture.
		layout.setTag(i);
		layout.setClickable(true);
		ImageView imageView = getImageview(imageName,item_width-30);
		// This replaces the layout params set in getImageview, so the image takes the card's
		// width.
		imageView.setLayoutParams(itemParam);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(imageView);
		
		TextView picTitleView = new TextView(this);
		picTitleView.setText(imageTitle);
		picTitleView.setGravity(Gravity.CENTER);
		picTitleView.setTextSize(14);
		picTitleView.setTextColor(getResources().getColor(R.color.gray_light));
		layout.addView(picTitleView);
		
		TextView picCountView = new TextView(this);
		picCountView.setText("共"+picCount+"张图");
		picCountView.setGravity(Gravity.CENTER);
		picCountView.setTextSize(12);
		picCountView.setTextColor(getResources().getColor(R.color.gray_light));
		layout.addView(picCountView);
		
		linearLayouts.get(j).addView(layout);
		layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent toIntent = new Intent(PictureCarsPage.this,
						PictureDetailPage.class);
				// The cast selects putExtra(String, Parcelable), which PictureDetailPage reads
				// with getParcelableExtra; a Picture that is not Parcelable would throw here.
				toIntent.putExtra("picture_list", (Parcelable)mPictures.get((Integer)layout.getTag()));
				startActivity(toIntent);
			}
		});
	}

	public ImageView getImageview(String imageUrl,int imageW) {
		SmartImageView imageView = new SmartImageView(this);
		imageView.setScalingDimensions(imageW);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setPadding(2, 2, 2, 2);
		imageView.setBackgroundResource(R.drawable.image_border);
		imageView.setImageUrl(imageUrl);
		return imageView;
	}
	//-----------------------json数据处理--------------------------------------//
    private List<Picture> parserJsonData(String jsonStr)  {
    	if(StringUtils.isNull(jsonStr)){
			return null;
    	}else{
    		try {
				Type type = new TypeToken<List<Picture>>(){}.getType();
				List<Picture> mPictures=mGson.fromJson(jsonStr, type);
				return mPictures.size()>0?mPictures:null;
			} catch (Exception e) {
				return null;
			}
    	}
    }
	
	// --------------服务接口回调-----------------//
	@Override
	public void handleTask(Task task, int operation) {
		switch (operation) {
		case IEvent.OP_START:// 加入队列事件
			if (mPageInfoView != null) {
				mPageInfoView.showLoadingPage();
			}
			break;
		case IEvent.OP_SUCCESS:// 成功事件
			String result = (String) task.getData();
			List<Picture> mResult = parserJsonData(result);
			// On no data, a message is shown and the cache and cards are left unchanged.
			if(mResult==null){
				if (mPageInfoView != null) {
					mPageInfoView.showLoadingResult("未获取到信息");
				}
				return;
			}
			// The cache key ends in "-3" to match this page's type parameter.
			ConfigCache.delUrlCache("http://api.tool.autoportal.example/mobile/downEventAlbumList.do-3");
			//缓存在第一页
			ConfigCache.setUrlCache(result, "http://api.tool.autoportal.example/mobile/downEventAlbumList.do-3");
			updatePictureList(mResult);
			if (mPageInfoView != null) {
				mPageInfoView.hideLoadingInfo();
				// After the first success, later start and fail events no longer touch the info
				// view.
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
	public void onTop() {
	}

	@Override
	public void onScroll(int direct) {
	}

	@Override
	public void onBottom() {
		// Pre-increment, because page 0 was already added by updatePictureList. current_page keeps
		// growing past the end, where addImage adds nothing.
		addImage(++current_page, count);
	}

}
