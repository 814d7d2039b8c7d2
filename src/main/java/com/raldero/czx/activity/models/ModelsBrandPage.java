/*
 * Lets the user pick a car brand from a letter-indexed list, then a series of that brand. On
 * resume, while the brand adapter is empty, brand JSON is read from the URL cache or requested
 * from the network. Both paths end in the same handler message, which fills the adapter, shows the
 * list and wires the letter bar. Tapping a brand loads its series into a CarsView inside a sliding
 * drawer, opens the drawer and highlights the row. Tapping a series opens ModelsListPage with its
 * id and name, and back closes an open drawer before it reaches the activity.
 */
package com.raldero.czx.activity.models;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.model.Brand;
import com.raldero.czx.model.Series;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.view.MScrollerLinearLayout;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.cache.ConfigCache;
import com.raldero.render.listview.PinnedHeaderListView;
import com.raldero.render.view.MLetterView;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ModelsBrandPage extends BasePage implements IEventHandler {
	/**
	 * Drawer width. The integer division comes first, so a 1080-pixel screen gives 1080 / 40 = 27,
	 * then 27 * 33 = 891. It is computed once, when the class loads, from whatever mScreenWidth
	 * holds at that moment.
	 */
	public static final int TEMP_W = AppApplication.mScreenWidth / 40 * 33;
	private PinnedHeaderListView mBrandList;
	private BrandAdapter mBrandAdapter;
	private CarsView mCarsView;
	private MScrollerLinearLayout mSlidingDrawer;
	private RelativeLayout mBrandListParent;
	private MPageInfoView mPageInfoView;
	/**
	 * Bound to the thread that creates the activity, so cache and network results both reach the
	 * adapter on that thread.
	 */
	private final Handler mUIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 999:
				if (mPageInfoView != null) {
					mPageInfoView.hideLoadingInfo();
				}
				// A null result leaves the adapter unchanged, but the list area and the letter bar
				// are still shown.
				mBrandAdapter.setSectionAdapter((List<Brand>) msg.obj);
				mBrandListParent.setVisibility(View.VISIBLE);
				showLetterList();
				break;
			}
		}
	};
	private Gson mGson = new Gson();
	/**
	 * The brand row that is highlighted now; the next brand click or the drawer closing clears it.
	 */
	private View tempView = null;
	/** 品牌列表单击事件监听 */
	private View.OnClickListener mBrandListClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// BrandAdapter.getView set this tag to the row's position.
			int position = (Integer) v.getTag();
			Brand brand = (Brand) mBrandAdapter.getItem(position);
			mCarsView.getData(brand.getBrandId());
			// change toggles the drawer, so it is called only when the drawer is closed. A second
			// brand tap keeps the drawer open and only reloads the series.
			if (!mSlidingDrawer.isOpened()) {
				mSlidingDrawer.change();
			}
			if (tempView != null) {
				tempView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
			tempView = v;
			tempView.setBackgroundColor(getResources().getColor(R.color.brand_item_selected_bg));
		}
	};

	private final AdapterView.OnItemClickListener mCarsListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final Series mSeries = (Series) parent.getAdapter().getItem(position);
			// 跳转至车款列表页面
			Intent intent = new Intent(ModelsBrandPage.this, ModelsListPage.class);
			intent.putExtra("series_id", mSeries.seriesId);
			intent.putExtra("series_name", mSeries.seriesName);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_models_brand);
		initUI();
		initPageInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only while the adapter is empty, so coming back from the series page does not
		// fetch again.
		if (mBrandAdapter != null && mBrandAdapter.getCount() <= 0) {
			initData();
		}
	}

	/** 初始化控件 */
	private void initUI() {
		// 品牌列表数据适配器
		mBrandAdapter = new BrandAdapter(getParent());
		mBrandListParent = (RelativeLayout) findViewById(R.id.brandListParent);
		// 品牌基本信息列表控件
		mBrandList = (PinnedHeaderListView) findViewById(R.id.brandList);
		mBrandList.setAdapter(mBrandAdapter);
		// 设置列表项单击事件监听
		mBrandAdapter.updateOnClickListener(mBrandListClickListener);
		// 设置列表头部
		mBrandList.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.activity_brand_list_short_header, mBrandList, false));
		// 设置列表滚动事件监听
		mBrandList.setOnScrollListener(mBrandAdapter);
		// 设置列表滚动条是否显示
		mBrandList.setVerticalScrollBarEnabled(false);
		// The drawer is added over the brand list with width TEMP_W, and the CarsView fills it.
		mSlidingDrawer = new MScrollerLinearLayout(this);
		mSlidingDrawer.setScrollerListener(new MScrollerLinearLayout.MScrollerListener() {
			@Override
			public void onOpened() {
			}

			@Override
			public void onClosed() {
				// Clears the highlight whenever the drawer closes, whether by the back key or
				// otherwise.
				if (tempView != null) {
					tempView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});
		mBrandListParent.addView(mSlidingDrawer, new ViewGroup.LayoutParams(TEMP_W, ViewGroup.LayoutParams.MATCH_PARENT));
		mCarsView = new CarsView(this);
		mCarsView.setOnItemClickListener(mCarsListItemClickListener);
		mSlidingDrawer.addView(mCarsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
	}

	/** 获得车系品牌数据 */
	private void initData() {
		// A cached body is parsed at once. Only when the cache has nothing is the network task
		// queued; handleTask then parses the response and caches it.
		String cacheData = ConfigCache.getUrlCache("http://api.carapp.example/mobile/downBrandInfo.do");
		if (StringUtils.isNull(cacheData)) {
			Task t = new Task(this, "http://api.carapp.example/mobile/downBrandInfo.do");
			t.setOwner(this);
			IOManager.getInstance().addTask(t);
		} else {
			List<Brand> mResult = parserJsonData(cacheData);
			final Message msg = new Message();
			msg.obj = mResult;
			msg.what = 999;
			mUIHandler.sendMessage(msg);
		}
	}

	/**
	 * 数据解析
	 */
	private List<Brand> parserJsonData(String json) {
		List<Brand> list = null;
		if (!StringUtils.isNull(json)) {
			try {
				final Type type = new TypeToken<List<Brand>>() {
				}.getType();
				List<Brand> mBrandLists = mGson.fromJson(json, type);
				// A null parse result fails here and ends in the catch, so the method returns
				// either a non-empty list or null.
				if (mBrandLists.size() > 0) {
					list = mBrandLists;
				}
			} catch (Exception e) {
			}
		}
		return list;
	}

	/** 初始化字母列表 */
	private void showLetterList() {
		// 初始化参数
		mBrandAdapter.initParams(mBrandList, true);
		// 字母滚动控件
		MLetterView letterListView = (MLetterView) findViewById(R.id.mLetterListView);
		// By now setSectionAdapter has built the letter map, and initParams has made this list the
		// jump target, so letter touches can scroll it.
		letterListView.setVisibility(View.VISIBLE);
		letterListView.setOnTouchingLetterChangedListener(mBrandAdapter);
	}

	@Override
	public void handleTask(Task task, int operation) {
		if (task == null) {
			return;
		}
		switch (operation) {
			case IEvent.OP_START: // 开始
			case IEvent.OP_ING: // 连接
				mPageInfoView.showLoadingPage();
				break;
			case IEvent.OP_SUCCESS: // 解析
				// Empty response text posts nothing, so the loading page stays shown.
				String data = task.getData().toString();
				if (!StringUtils.isNull(data)) {
					// 解析数据
					List<Brand> mResult = parserJsonData(data);
					// Only text that parses is cached, so the next initData reads this response
					// instead of requesting again.
					if (mResult != null) {
						ConfigCache.setUrlCache(data, "http://api.carapp.example/mobile/downBrandInfo.do");
					}
					final Message msg = new Message();
					msg.obj = mResult;
					msg.what = 999;
					mUIHandler.sendMessage(msg);
				}
				break;
			case IEvent.OP_FAIL: // 网络错误
			case IEvent.OP_EXCEPTION: // 解析错误
				mPageInfoView.showLoadingResult();
				break;
		}
		if (task.isCanceled()) {
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret;
		// Only the first press, not auto-repeats, closes the drawer, and the event is consumed.
		// With the drawer closed, back is handled as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mSlidingDrawer.isOpened()) {
			mSlidingDrawer.change();
			ret = true;// 不再响应BACK按键
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
}
