/*
 * Shows the models of one car series: onCreate reads the series id and name from the launching
 * intent, builds the title, list and page-info views, then queues a network task through IOManager
 * with the id as its only parameter. The IO engine reports the task back through handleTask as
 * start, success or fail. On success the JSON body is parsed with Gson into mModelsResult, which
 * fills the header fields and the list adapter. Tapping a row opens the dealer page for that
 * model, the retry button reissues the same request, and toPicInfo opens the series' pictures.
 */
package com.raldero.czx.activity.models;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.activity.picture.PictureDetailPage2;
import com.raldero.czx.adapter.ModelsListAdapter;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.model.ModelBean;
import com.raldero.czx.model.ModelsResult;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.engine.io.RequestParams;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.google.gson.Gson;

/**
 * 车型列表页面
 * 
 */
public class ModelsListPage extends BasePage implements IEventHandler {

	private MPageInfoView mPageInfoView;
	private ModelsListAdapter mModelsListAdapter;
	private ListView mModelsList;
	private int mSeriesID;
	private String mSeriesName;

	private ModelsResult mModelsResult;

	/**
	 * Passes the tapped row's ModelBean as an extra, so the type must be Serializable or
	 * Parcelable for putExtra to accept it; the series id travels alongside under "series_id".
	 */
	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ModelBean temp = (ModelBean) mModelsListAdapter.getItem(position);

			Intent intent = new Intent(ModelsListPage.this,
					ModelsDealerPage.class);
			intent.putExtra("series_id", mSeriesID);
			intent.putExtra("model_bean", temp);
			startActivity(intent);
		}
	};

	/**
	 * Retry calls initData again with the same mSeriesID, so handleTask drives the page-info view
	 * through loading and result states once more.
	 */
	private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {

		@Override
		public void doRetry() {
			initData();
		}
	};

	private final Gson mGson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_models_list_page);

		// -1 is the fallback when the launching intent carries no "series_id", and it triggers the
		// error toast and finish below.
		mSeriesID = getIntent().getIntExtra("series_id", -1);
		mSeriesName = getIntent().getStringExtra("series_name");
		if (mSeriesID == -1) {
			MToastDialog.showMsg(this, "页面加载异常");
			finish();
		}
		initTitle();
		initListView();

		// mPageInfoView is looked up here, before initData queues the task, because handleTask
		// uses it on every callback.
		initPageInfo();

		initData();
	}

	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		mTitleBarView.initCenterTitle(mSeriesName).setTextColor(
				getResources().getColor(R.color.title_bar));
	}

	private void initListView() {
		mModelsList = (ListView) findViewById(R.id.mModelsList);
		mModelsList.setSelector(R.drawable.common_list_item_selector);
		mModelsList.setVerticalScrollBarEnabled(false);
		mModelsList.setOnItemClickListener(listener);
	}

	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListner(mRetryListener);
	}

	/**
	 * setOwner(this) ties the task to this page so the engine reports its progress to handleTask
	 * below.
	 */
	private void initData() {
		Task t = new Task(ModelsListPage.this,
				"http://auto.carsinfo.example/public/companyModelJsonForApp/load.do");
		t.setParameter(getRequestParameters());
		t.setOwner(this);
		IOManager.getInstance().addTask(t);
	}

	private RequestParams getRequestParameters() {
		RequestParams params = new RequestParams();
		// The series id is sent as a decimal string, e.g. 42 becomes "42".
		params.put("id", String.valueOf(mSeriesID));
		return params;
	}

	/**
	 * The adapter is created on the first successful load and reused afterwards, so later loads
	 * only replace its data; the price line joins the two bounds, e.g. minPrice 10 and maxPrice 15
	 * show "价格: 10-15".
	 */
	private void updateModelsList() {
		if (mModelsListAdapter == null) {
			mModelsListAdapter = new ModelsListAdapter(this);
			mModelsList.setAdapter(mModelsListAdapter);
		}

		SmartImageView mIcon = (SmartImageView) findViewById(R.id.models_list_icon);
		mIcon.setImageUrl(mModelsResult.imagepath,
				R.drawable.default_icon);

		TextView levelName = (TextView) findViewById(R.id.levelName);
		levelName.setText("级别: " + mModelsResult.levelName);

		TextView modelPrice = (TextView) findViewById(R.id.modelPrice);
		modelPrice.setText("价格: " + mModelsResult.minPrice + "-"
				+ mModelsResult.maxPrice);

		TextView modelDriver = (TextView) findViewById(R.id.driver);
		modelDriver.setText("驱动方式: " + mModelsResult.drive);

		TextView displacements = (TextView) findViewById(R.id.guarantee);
		displacements.setText("保修: " + mModelsResult.guarantee);

		mModelsListAdapter.setDate(mModelsResult.modelList);
		mModelsListAdapter.notifyDataSetChanged();
	}

	/**
	 * Null or empty input, and any parse exception, leave mModelsResult as it was; handleTask then
	 * decides from whether it is non-null.
	 */
	private void parserJsonData(String jsonStr) {
		if (StringUtils.isNull(jsonStr)) {
			return;
		}
		try {
			mModelsResult = mGson.fromJson(jsonStr, ModelsResult.class);
		} catch (Exception e) {

		}
	}

	/**
	 * OP_START shows the loading view, OP_SUCCESS parses and fills the page or shows an empty
	 * message, OP_FAIL shows the error view; any other operation code is ignored.
	 */
	@Override
	public void handleTask(Task task, int operation) {
		switch (operation) {
		case IEvent.OP_START: {
			mPageInfoView.showLoadingPage();
		}
			break;
		case IEvent.OP_SUCCESS: {
			// The task's data is cast to String, so the engine must deliver the response body as
			// text.
			String result = (String) task.getData();
			parserJsonData(result);
			if (mModelsResult != null) {
				updateModelsList();
				mPageInfoView.hideLoadingInfo();
			} else {
				mPageInfoView.showLoadingResult("未获取到信息");
			}
		}
			break;
		case IEvent.OP_FAIL: {
			mPageInfoView.showLoadingError();
		}
			break;
		}
	}

	/**
	 * Has the public void (View) form that layout onClick handlers take; the picture page receives
	 * the id as a string under "seriesId", not as an int.
	 */
	public void toPicInfo(View v) {
		Intent toIntent = new Intent(this, PictureDetailPage2.class);
		toIntent.putExtra("seriesId", String.valueOf(mSeriesID));
		startActivity(toIntent);
	}

}
