/*
 * Shows a list of car series filtered by a price band and a vehicle level that the user picks from
 * list dialogs, and opens a series' model list when a row is tapped. Each pick stores the id at
 * the same index in the matching id array, and a changed id queues a request through IOManager.
 * The request carries only the ids that are set. handleTask receives the request's progress: it
 * parses the JSON reply into the adapter and switches between the full-page status view (before
 * any data has been shown) and a progress dialog or toast (afterwards). The isLoading flag, set on
 * start and cleared on success or failure, stops the dialogs from opening while a request is
 * running. Within this class, requests start only from a pick or a retry.
 */
package com.raldero.czx.activity.models;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.adapter.ConditionCarsAdapter;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.model.ConditionSeries;
import com.raldero.czx.model.Series;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.engine.io.RequestParams;
import com.raldero.render.dialog.MListDialog;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ModelsConditionPage extends BasePage implements IEventHandler,
		DialogInterface.OnCancelListener {
	/** 价格名字 */
	private static final String priceNames[] = { "未知", "8万以下", "8-12万",
			"12-18万", "18-25万", "25-40万", "40-80万", "80万以上" };
	/** 车价的id */
	private static final String priceIDs[] = { "1", "2", "3", "4", "5", "6",
			"7", "8" };
	/** 级别名字 */
	private static final String levelNames[] = { "微面", "微型车", "小型车", "紧凑型车",
			"中型车", "中大型车", "豪华车", "SUV", "MPV", "跑车", "概念车", "皮卡", "客车" };
	/** 级别id */
	private static final String levelIDs[] = { "100020", "9", "1", "2", "3",
			"4", "5", "7", "6", "8", "10", "11", "12" };
	/** 数据适配器 */
	private ConditionCarsAdapter mConditionCarsAdapter;
	/** 页面状态 */
	private MPageInfoView mPageInfoView;
	/** 车型列表 */
	private ListView mModelsList;
	/** 车价TEXT */
	private TextView mConditionPrice;
	/** 级别TEXT */
	private TextView mConditionLevel;
	/** 车价id */
	private String priceId = null;
	/** 级别Id */
	private String levelId = null;
	/** 异步数据解析 */
	private final Gson mGson = new Gson();
	/** 是否正在加载中 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_models_condition_page);
		initPageInfo();
		initListView();
	}

	/**
	 * 初始化页面状态
	 */
	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListner(mRetryListener);
	}

	/**
	 * 初始化listView
	 */
	private void initListView() {
		mModelsList = (ListView) findViewById(R.id.carsList);
		mModelsList.setSelector(R.drawable.common_list_item_selector);
		mModelsList.setVerticalScrollBarEnabled(false);
		mModelsList.setOnItemClickListener(mCarsListItemClickListener);
	}

	/***
	 * 显示价格对话框
	 */
	public void choosePrice(View v) {
		// The tapped view is kept as the label to update once a price is chosen, so the dialog
		// listener relies on this method having run first.
		if (mConditionPrice == null)
			mConditionPrice = (TextView) v;
		if (isLoading) {
			MToastDialog.showMsg(getParent(), "正在加载数据中...");
			return;
		}
		MListDialog mSequence = new MListDialog(getParent(),
				mPriceClickListener);
		mSequence.initListView(priceNames, R.drawable.city_selector_bg, -1);
		mSequence.show();
	}

	/***
	 * 显示车型级别对话框
	 */
	public void chooseLevel(View v) {
		// As with price, the first tapped view becomes the label that mLevelClickListener writes
		// into.
		if (mConditionLevel == null)
			mConditionLevel = (TextView) v;
		if (isLoading) {
			MToastDialog.showMsg(getParent(), "正在加载数据中...");
			return;
		}
		MListDialog mSequence = new MListDialog(getParent(),
				mLevelClickListener);
		mSequence.initListView(levelNames, R.drawable.city_selector_bg, -1);
		mSequence.show();
	}

	/** 加载数据 */
	private void loadData() {
		Task t = new Task(this, "http://api.carsite.example/mobile/downSeriesInfo.do");
		t.setParameter(getRequestParameters());
		t.setOwner(this);
		IOManager.getInstance().addTask(t);
	}

	/** 获取车系请求参数 */
	private RequestParams getRequestParameters() {
		// Only ids that are not empty are sent, so with nothing chosen the request goes out with
		// no filter parameters.
		RequestParams params = new RequestParams();
		if (!StringUtils.isNull(priceId))
			params.put("priceInterval", priceId);
		if (!StringUtils.isNull(levelId))
			params.put("level", levelId);
		return params;
	}

	/**
	 * 更新车型列表
	 * 
	 * @param mConditionSeries
	 *            车型数据
	 */
	private void updateSeriesList(List<ConditionSeries> mConditionSeries) {
		// The adapter is created lazily on the first successful load. Its existence is what
		// handleTask uses to tell a first load from a later one.
		if (mConditionCarsAdapter == null) {
			mConditionCarsAdapter = new ConditionCarsAdapter(this);
			mModelsList.setAdapter(mConditionCarsAdapter);
			mModelsList.setVisibility(View.VISIBLE);
		}
		mConditionCarsAdapter.setData(mConditionSeries);
		mConditionCarsAdapter.notifyDataSetChanged();
	}

	/**
	 * 解析车列表数据
	 */
	private List<ConditionSeries> parserJsonData(String jsonStr) {
		// Returns null for an empty input, a parse exception or an empty list, so callers need to
		// test only for null or emptiness.
		List<ConditionSeries> mConditionSeries = null;
		if (!StringUtils.isNull(jsonStr)) {
			try {
				Type type = new TypeToken<List<ConditionSeries>>() {
				}.getType();
				mConditionSeries = mGson.fromJson(jsonStr, type);
				if (mConditionSeries.size() <= 0)
					mConditionSeries = null;
			} catch (Exception e) {
			}
		}
		return mConditionSeries;
	}

	/** 进度对话框取消事件 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/** 重试 */
	private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {

		@Override
		public void doRetry() {
			loadData();
		}
	};

	/***
	 * 价格选择事件
	 */
	private final AdapterView.OnItemClickListener mPriceClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			mConditionPrice.setText(priceNames[position]);
			// Reference comparison works here because priceId only ever holds an element of
			// priceIDs. Choosing the same entry again updates the label but sends no request.
			if (priceId != priceIDs[position]) {
				priceId = priceIDs[position];
				loadData();
			}
		}
	};

	/***
	 * 级别选择事件
	 */
	private final AdapterView.OnItemClickListener mLevelClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			mConditionLevel.setText(levelNames[position]);
			// The same index mapping and reference check as for price apply here; changing the
			// level keeps the current priceId, so both filters are sent together.
			if (levelId != levelIDs[position]) {
				levelId = levelIDs[position];
				loadData();
			}
		}
	};
	/** 车系点击监听事件 */
	private final AdapterView.OnItemClickListener mCarsListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked row's series id and name are passed as extras for ModelsListPage.
			Series mSeries = (Series) parent.getAdapter()
					.getItem(position);
			Intent intent = new Intent(ModelsConditionPage.this,
					ModelsListPage.class);
			intent.putExtra("series_id", mSeries.seriesId);
			intent.putExtra("series_name", mSeries.seriesName);
			startActivity(intent);
		}
	};

	/*** 分发网络请求数据 */
	@Override
	public void handleTask(Task task, int operation) {
		// Evaluated before any case runs: the adapter is still null until a success has filled the
		// list, so every request up to then counts as a first load.
		boolean mIsFirstLoad = mConditionCarsAdapter == null;
		switch (operation) {
		case IEvent.OP_START: // 开始加载
			if (mIsFirstLoad)
				mPageInfoView.showLoadingPage();
			else
				showProgress(getParent(), "", "正在获取新数据...", this);
			isLoading = true;
			break;
		case IEvent.OP_SUCCESS: // 加载成功
			String result = (String) task.getData();
			List<ConditionSeries> mConditionSeries = parserJsonData(result);
			// An empty reply goes to the page status view with a message even when an older list
			// is on screen. The dialog is dismissed and isLoading is cleared on both branches.
			if (mConditionSeries == null || mConditionSeries.isEmpty()) {
				mPageInfoView.showLoadingResult("未获取到对应数据");
			} else {
				updateSeriesList(mConditionSeries);
				mPageInfoView.hideLoadingInfo();
			}
			dismissProgress();
			isLoading = false;
			break;
		case IEvent.OP_FAIL: // 加载失败
			// A failure before any data has been shown puts up the retry-capable error page; after
			// that, a toast is enough and the old list stays.
			if (mIsFirstLoad) {
				mPageInfoView.showLoadingError();
			} else {
				MToastDialog.showMsg(getParent(), "网络或数据异常,请稍候尝试...");
			}
			dismissProgress();
			isLoading = false;
			break;
		}
	}
}
