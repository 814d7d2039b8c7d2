/*
 * Shows the dealers for one car model whose ModelBean arrives as an intent extra. A header built
 * from its fields leads to detail and picture pages. setLayoutView builds the views and queues the
 * dealer request. handleTask parses the JSON reply, and updateDealerList fills the adapter and
 * rebuilds a city-id-to-name table from the dealers. changeCity turns that table into two
 * index-aligned arrays for a list dialog, and a pick passes the city id to the adapter's own
 * filter. Tapping a dealer that has a phone number offers to open the dialer.
 */
package com.raldero.czx.activity.models;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldero.czx.AppApplication;
import com.raldero.czx.R;
import com.raldero.czx.activity.picture.PictureDetailPage2;
import com.raldero.czx.adapter.ModelsDealerAdapter;
import com.raldero.czx.base.AdapterActivity;
import com.raldero.czx.model.Dealer;
import com.raldero.czx.model.ModelBean;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.engine.io.RequestParams;
import com.raldero.render.dialog.MListDialog;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.image.SmartImageView;
import com.raldero.render.listview.PullDownView;
import com.raldero.render.listview.ScrollOverListView;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModelsDealerPage extends AdapterActivity<Dealer> implements
		IEventHandler {
	/** 经销商数据适配器 */
	private ModelsDealerAdapter mModelsDealerAdapter;
	private ModelBean mModelBean;
	private int mSeriesID;
	/** 页面状态 */
	private MPageInfoView mPageInfoView;
	private TextView mCityName;
	/** 经销商的城市 */
	private Hashtable<Integer, String> mDealerCitys;
	private String[] mCitysName = null;
	private String[] mCitysID = null;
	private PullDownView pullDownView;
	private ScrollOverListView listView;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.activity_models_dealer_page);
		mModelBean = (ModelBean) getIntent().getParcelableExtra("model_bean");
		// The series id falls back to -1 when absent. It is only forwarded to the detail and
		// picture pages, never sent in the dealer request.
		mSeriesID = getIntent().getIntExtra("series_id", -1);
		// Every later init step dereferences mModelBean, so the return after finish() keeps them
		// from running without it.
		if (mModelBean == null) {
			MToastDialog.showMsg(this, "页面加载异常");
			finish();
			return;
		}
		initTitle();
		initModelsInfos();
		initListView();
		initPageInfo();
		initData(true);
	}

	/**
	 * 初始化View标题
	 */
	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		// The title is limited to two thirds of the screen width, e.g. 480 pixels on a 720-pixel
		// screen.
		mTitleBarView.initCenterTitle(mModelBean.modelName,
				AppApplication.mScreenWidth * 2 / 3)
				.setTextColor(getResources().getColor(R.color.title_bar));
	}

	/**
	 * 初始化车型信息
	 */
	private void initModelsInfos() {
		SmartImageView mIcon = (SmartImageView) findViewById(R.id.models_list_icon);
		mIcon.setImageUrl(mModelBean.imagePath,
				R.drawable.default_icon);
		TextView levelName = (TextView) findViewById(R.id.levelName);
		levelName.setText("级别: " + mModelBean.levelName);
		TextView modelPrice = (TextView) findViewById(R.id.modelPrice);
		modelPrice.setText("价格: " + mModelBean.modelPrice);
		TextView modelDriver = (TextView) findViewById(R.id.driver);
		modelDriver.setText("驱动方式: " + mModelBean.transmission);
		TextView displacements = (TextView) findViewById(R.id.guarantee);
		displacements.setText("保修: " + mModelBean.guarantee);
		mCityName = (TextView) findViewById(R.id.models_list_cityname);
	}

	/** 切换城市事件 */
	private final AdapterView.OnItemClickListener mCityClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// mCitysName and mCitysID share indices. Position 0 is "全国" with id "-1", so choosing
			// it passes -1 to the adapter's filter.
			mCityName.setText(mCitysName[position]);
			mModelsDealerAdapter.updateDealerList(Integer
					.parseInt(mCitysID[position]));
		}
	};

	private void initListView() {
		pullDownView = (PullDownView) findViewById(R.id.mDealerList);
		listView = pullDownView.getListView();
		pullDownView.enableAutoFetchMore(true, 9);
		listView.setSelector(R.drawable.common_list_item_selector);
		setListView(listView);
		// Pull-to-refresh is turned off; the page reloads only through initData, e.g. from the
		// retry button.
		pullDownView.enablePullDown(false);
		pullDownView.notifyDidDataLoad(false);
	}

	/** 跳转到车型详情 */
	public void toModelsDetail(View v) {
		Intent toIntent = new Intent(this, ModelsDetailPage.class);
		toIntent.putExtra("model_name", mModelBean.modelName);
		toIntent.putExtra("model_id", String.valueOf(mModelBean.modelId));
		toIntent.putExtra("series_id", mSeriesID);
		toIntent.putExtra("model_price", mModelBean.modelPrice);
		toIntent.putExtra("model_name", mModelBean.modelName);
		startActivity(toIntent);
	}

	/** 更换城市 */
	public void changeCity(View v) {
		// Does nothing until a successful load has built mDealerCitys. The city arrays are built
		// on the first call and reused on later calls.
		if (mDealerCitys != null) {
			if (mCitysName == null) {
				Iterator<?> iter = mDealerCitys.entrySet().iterator();
				// Names and ids are appended in one pass over the same entries and then split on
				// commas, so index i of each array is the same city. For example, {5:"A"} gives
				// ["全国","A"] and ["-1","5"]. Hashtable iteration order is unspecified, so the
				// dialog order after the first entry is too.
				StringBuffer sBufferName = new StringBuffer();
				StringBuffer sBufferID = new StringBuffer();
				sBufferName.append("全国");
				sBufferID.append("-1");
				while (iter.hasNext()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter
							.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					sBufferName.append(",");
					sBufferName.append(val);
					sBufferID.append(",");
					sBufferID.append(key);
				}
				String cityNames = sBufferName.toString();
				if (StringUtils.isNull(cityNames))
					return;
				mCitysName = cityNames.split(",");

				cityNames = sBufferID.toString();
				if (StringUtils.isNull(cityNames))
					return;
				mCitysID = cityNames.split(",");
			}
			MListDialog mSequence = new MListDialog(this, mCityClickListener);
			mSequence.initListView(mCitysName, R.drawable.city_selector_bg, -1);
			mSequence.show();
		}
	}

	/**
	 * 初始化页面状态
	 */
	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListner(mRetryListener);
	}

	private void initData(boolean isRefresh) {
		// Discarding the adapter makes handleTask treat the coming reply as a first load, so the
		// full-page loading and error states show again.
		if (isRefresh) {
			if (mModelsDealerAdapter != null) {
				mModelsDealerAdapter.clearDatas();
				mModelsDealerAdapter = null;
			}
		}
		Task t = new Task(this, "http://dealer.carsite.example/API/GetDealersBySeriesIDOrModelID.ashx");
		t.setParameter(getRequestParameters());
		t.setOwner(this);
		IOManager.getInstance().addTask(t);
	}
	
	/**页面重试 */
	private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {
		
		@Override
		public void doRetry() {
			initData(true);
		}
	};

	/** 获取经销商请求参数 */
	private RequestParams getRequestParameters() {
		RequestParams params = new RequestParams();
		// Dealers are requested by model id only.
		params.put("modelId", String.valueOf(mModelBean.modelId));
		return params;
	}

	/**
	 * 更新经销商列表
	 */
	private void updateDealerList(List<Dealer> mDealers) {
		if (mModelsDealerAdapter == null) {
			mModelsDealerAdapter = new ModelsDealerAdapter(this);
			listView.setAdapter(mModelsDealerAdapter);
		}
		// The adapter's contents are replaced, not appended to, and the city table is rebuilt from
		// the same list, so both stay in step.
		mModelsDealerAdapter.clearDatas();
		mModelsDealerAdapter.addDatas(mDealers);
		mModelsDealerAdapter.notifyDataSetChanged();
		updateDealerCitys(mDealers);
	}

	/** 更新经销商的城市 */
	private void updateDealerCitys(List<Dealer> mDealers) {
		if (mDealerCitys == null) {
			mDealerCitys = new Hashtable<Integer, String>();
		} else {
			mDealerCitys.clear();
		}
		// Only the first dealer seen for each CityID sets its name; later dealers in the same city
		// are skipped.
		for (Dealer mDealer : mDealers) {
			if (!mDealerCitys.containsKey(mDealer.CityID)) {
				mDealerCitys.put(mDealer.CityID, mDealer.CityName);
			}
		}
	}

	/**
	 * 解析经销商列表数据
	 */
	private List<Dealer> parserJsonData(String jsonStr) {
		// Returns null for an empty string, a parse exception or an empty list, which handleTask
		// treats as "no information".
		List<Dealer> mDealers = null;
		if (!StringUtils.isNull(jsonStr)) {
			try {
				Type type = new TypeToken<List<Dealer>>() {
				}.getType();
				mDealers = mGson.fromJson(jsonStr, type);
				if (mDealers.size() <= 0)
					mDealers = null;
			} catch (Exception e) {
			}
		}
		return mDealers;
	}

	/** 异步数据解析 */
	private final Gson mGson = new Gson();

	@Override
	public void handleTask(Task task, int operation) {
		boolean mIsFirstLoad = mModelsDealerAdapter == null;
		switch (operation) {
		case IEvent.OP_START: // 开始加载
			if (mIsFirstLoad)
				mPageInfoView.showLoadingPage();
			break;
		case IEvent.OP_SUCCESS: // 加载成功
			String result = (String) task.getData();
			List<Dealer> mResult = parserJsonData(result);
			// With no dealers, the page status view shows the message on a first load; otherwise a
			// toast appears and the existing list is kept.
			if (mResult == null) {
				if (mIsFirstLoad)
					mPageInfoView.showLoadingResult("未获取到信息");
				else
					MToastDialog.showMsg(this, "未获取到信息");
			} else {
				updateDealerList(mResult);
				if (mIsFirstLoad) {
					mPageInfoView.hideLoadingInfo();
				}
			}
			// The pull-down view is told the refresh finished after both success and failure. On
			// success, load-more is also disabled because the whole list arrives in one reply.
			pullDownView.notifyDidRefresh(false);
			pullDownView.enableLoadMore(false);
			break;
		// Failures and exceptions share one path; a full-page error with retry appears only when
		// no list has been shown yet.
		case IEvent.OP_FAIL:
		case IEvent.OP_EXCEPTION:
			if (mIsFirstLoad)
				mPageInfoView.showLoadingError();
			pullDownView.notifyDidRefresh(false);
			break;
		}
	}

	@Override
	protected View getView(int position, View convertView) {
		// Row views come straight from the dealer adapter, with no parent view passed.
		return mModelsDealerAdapter.getView(position, convertView, null);
	}

	@Override
	protected void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Dealer temp = (Dealer) mModelsDealerAdapter.getItem(position);
		final String dealerPhone = temp.getPhone();
		// Dealers without a phone number ignore the tap. ACTION_DIAL only opens the dialer with
		// the number filled in, and any failure to start it is caught and reported with a toast.
		if (!StringUtils.isNull(dealerPhone)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("要电话联系此经销商吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("好",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:" + dealerPhone));
							try {
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(ModelsDealerPage.this,
										"抱歉,经销商电话未收录...", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
		}
	}

	/** 查看车系图片 */
	public void toPicInfo(View v) {
		Intent toIntent = new Intent(this, PictureDetailPage2.class);
		// The series id is sent as a string, so a missing extra arrives there as "-1".
		toIntent.putExtra("seriesId", String.valueOf(mSeriesID));
		startActivity(toIntent);
	}
}
