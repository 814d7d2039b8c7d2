/*
 * Full-screen, swipeable viewer for the photos of one album. onCreate reads the Picture sent as
 * "picture_list" and takes its albumId and picNumber; if it is missing, a toast shows and the page
 * finishes. It then sets up the title bar and gallery listeners and queues a single photo-list
 * request for that albumId. A successful response is parsed into mPictureLists, which
 * BigImageAdapter shows in the MGallery by bigImagePath. Short taps toggle the info panel, and
 * toLeft and toRight step the selection within 0 to count-1.
 */
package com.raldero.czx.activity.picture;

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
import com.raldero.czx.model.Picture;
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

public class PictureDetailPage extends BasePage implements IEventHandler {

	/**
	 * 相册图片列表
	 */
	private List<Picture> mPictureLists = null;
	private MGallery mBigAlbumGallery;
	private int albumId;
	/**
	 * The x of the last ACTION_DOWN, reset to 0 after each ACTION_UP.
	 */
	private float touchX = 0;
	private int count = 1;
	/**
	 * Event time of the last tap that toggled the info panel.
	 */
	private long lastClickTime;
	private final Gson mGson = new Gson();
	// 两次点击切换信息栏的最小间隔(毫秒)
	private final static int ACTION_UP_CLICK_TIME_SPACE = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_detail_page);
		Picture mPictures = getIntent().getParcelableExtra("picture_list");
		if (mPictures == null) {
			MToastDialog.showMsg(PictureDetailPage.this, "无法查看详情页");
			// Nothing else is set up on this path; the request is never queued.
			finish();
		} else {
			// count starts as the album's picNumber and becomes the number of photos loaded. The
			// label and toRight bound rely on it.
			count = mPictures.picNumber;
			albumId = mPictures.albumId;
			initTitle();
			initUI();
			initData();
		}

	}

	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.piclistbar);
		mTitleBarView.initCenterTitle("图片").setTextColor(
				getResources().getColor(R.color.title_bar));
	}

	// ---------------------------初始UI界面----------------------------//
	private void initUI() {
		final TextView mPictureItemCount = (TextView) findViewById(R.id.picture_item_count);
		// 获取左右滑动图库控件
		mBigAlbumGallery = (MGallery) findViewById(R.id.big_picture_gallery);
		// 设置选中图片监听器
		mBigAlbumGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A 1-based position over count: the third of 12 photos shows "3/12".
						mPictureItemCount.setText((position + 1) + "/" + count);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		final View pictureDetailInfo = findViewById(R.id.picture_detail_info);
		// 大相册图库触屏监听
		mBigAlbumGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				final float x = event.getX();
				if (action == MotionEvent.ACTION_DOWN) {
					touchX = x;
				} else if (action == MotionEvent.ACTION_UP) {
					float dx = x - touchX;
					// A tap is an up within 20 px of the down x and more than 1000 ms after the
					// last accepted tap. Down at 100 and up at 112 gives dx 12, which toggles; up
					// at 160 gives dx 60, a swipe, which is ignored.
					if (Math.abs(dx) < 20
							&& (event.getEventTime() - lastClickTime) > ACTION_UP_CLICK_TIME_SPACE) {
						// 设置组件显示与隐藏
						pictureDetailInfo
								.setVisibility(pictureDetailInfo
										.getVisibility() == View.GONE ? View.VISIBLE
										: View.GONE);
						lastClickTime = event.getEventTime();
					}
					touchX = 0;
				}
				// Returning false lets the gallery still handle the touch for swiping.
				return false;
			}
		});
	}

	// ---------------------------事件监听---------------------------//

	public void toLeft(View v) {
		int curSelectPosition = mBigAlbumGallery.getSelectedItemPosition();
		// At the first photo this does nothing.
		if (curSelectPosition > 0) {
			mBigAlbumGallery.setSelection(curSelectPosition - 1);
		}
	}

	public void toRight(View v) {
		int curSelectPosition = mBigAlbumGallery.getSelectedItemPosition();
		// The bound uses count, which is picNumber until the photos load and the list size after
		// that.
		if (curSelectPosition < count - 1) {
			mBigAlbumGallery.setSelection(curSelectPosition + 1);
		}
	}

	// ---------------------------初始化数据---------------------------//
	private void initData() {

		Task t = new Task(this, "http://api.tool.autoportal.example/mobile/downEventAlbumPhotoList.do");
		t.setParameter(getRequestParameters());
		t.setOwner(this);
		IOManager.getInstance().addTask(t);

	}

	private RequestParams getRequestParameters() {
		RequestParams params = new RequestParams();
		params.put("albumId", String.valueOf(albumId));
		return params;
	}

	/**
	 * 更新图片列表
	 */
	private void updatePictureLists(String json) {
		// Parse exceptions are swallowed, and mPictureLists keeps its earlier value; on the first
		// load that is null, so nothing is shown.
		if (!StringUtils.isNull(json)) {
			try {
				Type type = new TypeToken<List<Picture>>() {
				}.getType();
				mPictureLists = mGson.fromJson(json, type);
			} catch (Exception e) {

			}
			if (!(null == mPictureLists || mPictureLists.isEmpty())) {
				mBigAlbumGallery.setScreenWH(AppApplication.mScreenWidth,
						AppApplication.mScreenHeight);
				// count is updated before the adapter is set, so the label and toRight use the
				// real number of photos.
				count = mPictureLists.size();
				mBigAlbumGallery.setSelection(0);
				mBigAlbumGallery.setAdapter(new BigImageAdapter());
			}
		}
	}

	// ---------------数据适配器-----------------//
	private class BigImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return null == mPictureLists ? 0 : mPictureLists.size();
		}

		@Override
		public Object getItem(int position) {
			return null == mPictureLists ? null : mPictureLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// mPictureLists is non-null here, because the adapter is set only after a non-empty
			// list and getCount bounds position.
			final Picture picture = mPictureLists.get(position);
			MAlbumView mImageViewTemp;
			// A reused view only gets its image URL replaced; a new one is sized to fill the
			// gallery, on black.
			if (convertView != null) {
				mImageViewTemp = (MAlbumView) convertView;
			} else {
				// 初始化视图
				mImageViewTemp = new MAlbumView(PictureDetailPage.this);
				Gallery.LayoutParams tempParams = new Gallery.LayoutParams(
						Gallery.LayoutParams.FILL_PARENT,
						Gallery.LayoutParams.FILL_PARENT);
				mImageViewTemp.setLayoutParams(tempParams);
				mImageViewTemp.setScreenWH(AppApplication.mScreenWidth,
						AppApplication.mScreenHeight);
				mImageViewTemp.setBackgroundColor(getResources().getColor(
						android.R.color.black));
			}
			mImageViewTemp.setImageUrl(picture.bigImagePath);
			return mImageViewTemp;
		}

	}

	@Override
	public void handleTask(Task task, int operation) {
		// Only success is handled: start and fail events change nothing, so a failed load leaves
		// the gallery empty.
		switch (operation) {
		case IEvent.OP_SUCCESS:// 成功事件
			String result = (String) task.getData();
			updatePictureLists(result);
			break;
		}

	}
}
