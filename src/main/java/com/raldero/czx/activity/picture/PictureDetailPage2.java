/*
 * Shows a swipeable full-screen gallery of pictures for the series id passed in the intent.
 * onCreate checks the id, and initData queues a Task with IOManager whose events come back to
 * handleTask. On success, updatePictureLists parses the JSON body into Picture2 items with Gson,
 * wires the gallery through updateUI and installs BigImageAdapter over the same list. The count
 * field is shared: it feeds the "n/total" label and is the upper bound for toRight. toLeft and
 * toRight step the selection by one and do nothing until updateUI has bound the gallery.
 */
package com.raldero.czx.activity.picture;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.model.Picture2;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.view.gallery.MAlbumView;
import com.raldero.czx.view.gallery.MGallery;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.engine.io.RequestParams;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PictureDetailPage2 extends BasePage implements IEventHandler,DialogInterface.OnCancelListener {
	
	/**
	 * Stays null until updateUI runs after a successful load, which is why toLeft and toRight
	 * check it first.
	 */
	private MGallery mBigAlbumGallery;
	private List<Picture2> mPictureLists = null;
	/**
	 * X position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
	 */
	private float touchX = 0;
	/**
	 * Starts at 1 and becomes the list size once pictures parse.
	 */
	private int count =1;
	private String mSeriesId;
	
	private static final int ACTION_UP_CLICK_TIME_SPACE = 1000;//每次触发Up动作的最小间隔时间
	private long lastClickTime;//记录最后一次触发的时间
	
	private final Gson mGson = new Gson();
	/* (non-Javadoc)
	 * @see com.raldero.czx.base.BasePage#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_detail_page);
		mSeriesId = getIntent().getStringExtra("seriesId");
		// A missing or empty id shows a toast and finishes without sending any request.
		if(mSeriesId == null || "".equals(mSeriesId)){
			MToastDialog.showMsg(this, "无法查看详情页");
			finish();
		}else{
			initTitle();
			initData();
		}
	}
	
	private void initTitle(){
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.piclistbar);
		TextView mTitle = mTitleBarView.initCenterTitle("图片");
		mTitle.setTextColor(getResources().getColor(R.color.title_bar));
	}
	
	
	private void updateUI(){
		final TextView mPictureItemCount = (TextView) findViewById(R.id.picture_item_count);
		mBigAlbumGallery = (MGallery) findViewById(R.id.big_picture_gallery);
		mBigAlbumGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions are zero-based, so the third of 12 pictures shows "3/12".
				mPictureItemCount.setText((position + 1) + "/" + count);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		final View pictureDetailInfo = findViewById(R.id.picture_detail_info);
		// Returns false, so the gallery still receives every event and keeps scrolling; the
		// listener only watches for taps.
		mBigAlbumGallery.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float x = event.getX();
				if (action == MotionEvent.ACTION_DOWN) {
					touchX = x;
				} else if (action == MotionEvent.ACTION_UP) {
					float dx = x - touchX;
					// Movement under 20 pixels counts as a tap: a down at 100 and an up at 112
					// give dx 12 and toggle the info panel, while an up at 150 is a swipe and does
					// not.
					if (Math.abs(dx) < 20) {
						// A tap within 1000 ms of the last toggle is ignored; lastClickTime starts
						// at 0, so the first tap always toggles.
						if(event.getEventTime() - lastClickTime > ACTION_UP_CLICK_TIME_SPACE){
							pictureDetailInfo.setVisibility(pictureDetailInfo.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
							lastClickTime = event.getEventTime();
						}
					}
					touchX = 0;
				}
				return false;
			}
		});
	}
	
	public void toLeft(View v){
		if(mBigAlbumGallery!=null){
			int curSelectPosition = mBigAlbumGallery.getSelectedItemPosition();
			if (curSelectPosition > 0) {
				mBigAlbumGallery.setSelection(curSelectPosition - 1);
			}
		}
	}
	
	public void toRight(View v){
		if(mBigAlbumGallery!=null){
			int curSelectPosition = mBigAlbumGallery.getSelectedItemPosition();
			// Uses count rather than the adapter size, so the last valid index is count - 1.
			if (curSelectPosition < count - 1) {
				mBigAlbumGallery.setSelection(curSelectPosition + 1);
			}
		}
	}
	
	
	private void initData() {
		final Task task = new Task(this,"http://api.tool.carsite.example/mobile/downScenePicInfo.do");
		task.setParameter(getRequestParameters());
		// Setting the owner routes the task's start, success and failure events to handleTask.
		task.setOwner(this);
		IOManager.getInstance().addTask(task);
	}
	
	
	private RequestParams getRequestParameters(){
		RequestParams params = new RequestParams();
		params.put("seriesId", mSeriesId);
		return params;
	}
	
	
	private void updatePictureLists(String responseBody){
		// A null or empty body does nothing here: no toast, no finish, and the page stays open
		// with an empty gallery.
		if (!StringUtils.isNull(responseBody)) {
			try {
				Type type = new TypeToken<List<Picture2>>() {}.getType();
				mPictureLists = mGson.fromJson(responseBody, type);
			} catch (Exception e) {

			}
			// A parse exception leaves mPictureLists as it was, null on the first load, so it
			// falls to the toast-and-finish branch.
			if (mPictureLists != null && !mPictureLists.isEmpty() ) {
				count = mPictureLists.size();
				// updateUI must run first because it assigns mBigAlbumGallery, which the next
				// calls use.
				updateUI();
				mBigAlbumGallery.setScreenWH(AppApplication.mScreenWidth, AppApplication.mScreenHeight);
				mBigAlbumGallery.setSelection(0);
				mBigAlbumGallery.setAdapter(new BigImageAdapter());
			}else{
				MToastDialog.showMsg(this, "无对应车型图片");
				finish();
			}
		}
	}
	
	
	/**
	 * Reads mPictureLists live, so it reflects whatever list updatePictureLists last stored.
	 */
	private class BigImageAdapter extends BaseAdapter{

		public int getCount() {
			return mPictureLists == null?0:mPictureLists.size();
		}

		public Object getItem(int position) {
			return mPictureLists == null?null:mPictureLists.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Picture2 picture = mPictureLists.get(position);
			MAlbumView mImageViewTemp;
			// A recycled view is reused as is; only newly created views get the layout, screen
			// size and black background, while every call sets the image URL.
			if (convertView != null) {
				mImageViewTemp = (MAlbumView) convertView;
			} else {
				mImageViewTemp = new MAlbumView(PictureDetailPage2.this);
				Gallery.LayoutParams tempParams = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
				mImageViewTemp.setLayoutParams(tempParams);
				mImageViewTemp.setScreenWH(AppApplication.mScreenWidth, AppApplication.mScreenHeight);
				mImageViewTemp.setBackgroundColor(getResources().getColor(android.R.color.black));
			}
			mImageViewTemp.setImageUrl(picture.bigImagePath);
			return mImageViewTemp;
		}

	}

	public void onCancel(DialogInterface dialog) {
		
	}

	public void handleTask(Task task, int operation) {
		switch (operation) {
		case IEvent.OP_START:
			// The progress dialog takes this page as its cancel listener.
			showProgress(null,"","正在加载图片列表...",this);
			break;
		case IEvent.OP_SUCCESS: {
			String result = (String) task.getData();
			// An exception thrown while applying the result shows a toast but, unlike a failed
			// request, leaves the page open.
			try {
				updatePictureLists(result);
			} catch (Exception e) {
				MToastDialog.showMsg(this, "未能获取图片列表");
			}
			dismissProgress();
			break;
		}
		case IEvent.OP_FAIL:
		case IEvent.OP_EXCEPTION:
			dismissProgress();
			MToastDialog.showMsg(this, "未能获取图片列表");
			finish();
			break;
		}
	}

	
}
