/*
 * Shows a sectioned, letter-indexed list of cities. The list comes from the local URL cache or,
 * when nothing is cached, from a network Task run by IOManager. Both paths end in parserJsonData
 * and a CITY_LIST message to mUIHandler. The handler either reveals the list and the letter bar,
 * or shows a loading error whose retry calls initData again. handleTask receives the Task's
 * progress, caches the raw response only when it parses into at least one city, and reports
 * failures on mPageInfoView. onCreate must build the views before initData, because the handler
 * and handleTask use them.
 */
package com.raldero.czx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.raldero.czx.R;
import com.raldero.czx.adapter.CityAdapter;
import com.raldero.czx.base.BasePage;
import com.raldero.czx.model.City;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.cache.ConfigCache;
import com.raldero.render.listview.PinnedHeaderListView;
import com.raldero.render.view.MLetterView;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityPage extends BasePage implements IEventHandler {

	/**
	 * The first entry plus A to Z, 27 labels in all, handed to the letter bar in showLetterList.
	 */
	private static final String[] INDEX = new String[] { "热", "A", "B", "C", "D", "E", "F",
		"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
		"U", "V", "W", "X", "Y", "Z" };	
	
	private static final String CITY_URL = "http://dealer.carsite.example/api/GetCityInfo.ashx?Hot=1";
	private static final int CITY_LIST = 999;
	
	private CityAdapter mCityAdapter;
	private MPageInfoView mPageInfoView;
	private RelativeLayout mCityListParent;
	private PinnedHeaderListView mCityList;

	/**
	 * The no-argument Handler binds to the thread that creates the activity, so list updates run
	 * there. Even a cache hit goes through this queue rather than touching the views directly.
	 */
	private final Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CITY_LIST:
				// no usable city list: offer a retry
				if (msg.obj == null) {
					// msg.obj is null when parsing produced no cities, whether the data came from
					// the network or the cache.
					mPageInfoView.showLoadingError();
					break;
				}
				if (mPageInfoView != null)
					mPageInfoView.hideLoadingInfo();
				mCityListParent.setVisibility(View.VISIBLE);
				showLetterList();
				mCityAdapter.setSectionAdapter((List<City>) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private Gson mGson = new Gson();

	private MPageInfoView.RetryListener doRetry = new MPageInfoView.RetryListener() {
		@Override
		public void doRetry() {	
			initData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_page);
		initTitle();
		initUI();
		initPageInfo();
		initData();
	}
	
	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		mTitleBarView.initCenterTitle("选择城市").setTextColor(getResources().getColor(R.color.title_bar));
	}
	
	private void initUI() {	

		mCityAdapter = new CityAdapter(this);

		mCityListParent = (RelativeLayout) findViewById(R.id.cityListParent);
		mCityList = (PinnedHeaderListView) findViewById(R.id.cityList);
		mCityList.setAdapter(mCityAdapter);
		mCityList.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.activity_brand_list_short_header, mCityList, false));
		mCityList.setOnScrollListener(mCityAdapter);
		mCityList.setVerticalScrollBarEnabled(false);
		mCityList.setOnItemClickListener(mCityListItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mCityListItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListner(doRetry);
	}

	private void initData() {
		// A cache hit skips the network entirely. Only responses that parsed into at least one
		// city are ever stored (see handleTask).
		String cacheData = ConfigCache.getUrlCache(CITY_URL);

		if (StringUtils.isNull(cacheData)) {
			Task task = new Task(this, CITY_URL);
			task.setOwner(this);
			IOManager.getInstance().addTask(task);
		} else {
			List<City> mResult = parserJsonData(cacheData);
			Message msg = new Message();
			msg.obj = mResult;
			msg.what = CITY_LIST;
			mUIHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns the hot cities first, then the general ones. Returns null when the string is empty,
	 * either array is missing, the JSON is malformed (every exception is swallowed) or both arrays
	 * are empty. Example: 3 hot and 20 general entries give a 23-item list whose first 3 items
	 * carry the hot label.
	 */
	private List<City> parserJsonData(String jsonStr) {
		try {
			if (!StringUtils.isNull(jsonStr)) {
				Type type = new TypeToken<List<City>>() {}.getType();
				List<City> mCityLists = new ArrayList<City>();
				JSONObject json = new JSONObject(jsonStr);
				
				JSONArray hotArray = json.getJSONArray("hotcity");
				List<City> mHotCitys = mGson.fromJson(hotArray.toString(), type);
				Iterator<City> iterator = mHotCitys.iterator();
				// Every hot entry is given the same Letter value, whatever the server sent, so all
				// hot cities share one label ahead of the lettered ones.
				while (iterator.hasNext())
					iterator.next().Letter = "热门城市";
				mCityLists.addAll(mHotCitys);
				
				JSONArray generalArray = json.getJSONArray("general");
				List<City> mGeneralCitys = mGson.fromJson(generalArray.toString(), type);
				mCityLists.addAll(mGeneralCitys);
				
				return mCityLists.size() > 0 ? mCityLists : null;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public void handleTask(Task task, int operation) {
		if (task == null)
			return;

		switch (operation) {
		case IEvent.OP_START:
		case IEvent.OP_ING:
			mPageInfoView.showLoadingPage();
			break;
		case IEvent.OP_SUCCESS:
			String data = task.getData().toString();

			// An empty response posts nothing, so the page keeps the loading state that OP_START
			// or OP_ING left.
			if (!StringUtils.isNull(data)) {
				List<City> mResult = parserJsonData(data);
				if (mResult != null) {
					ConfigCache.setUrlCache(data, CITY_URL);
				}
				// A null result is still posted, so the handler can show the error-and-retry view.
				Message msg = new Message();
				msg.obj = mResult;
				msg.what = CITY_LIST;
				mUIHandler.sendMessage(msg);
			}
			break;

		case IEvent.OP_FAIL:
		case IEvent.OP_EXCEPTION:
			// Network failures call showLoadingResult, not the showLoadingError that the handler
			// uses for an unusable response.
			mPageInfoView.showLoadingResult();
			break;
		}

		if (task.isCanceled()) {
			return;
		}
	}
	
	private void showLetterList() {
		// Runs before the adapter receives the data. The adapter is also registered as the letter
		// bar's touch listener.
		mCityAdapter.initParams(mCityList, true);
		MLetterView mMyLetterView = (MLetterView) findViewById(R.id.MyLetterListView01);
		mMyLetterView.updateIndexIndicator(INDEX);
		mMyLetterView.setVisibility(View.VISIBLE);
		mMyLetterView.setOnTouchingLetterChangedListener(mCityAdapter);		
	}
}
