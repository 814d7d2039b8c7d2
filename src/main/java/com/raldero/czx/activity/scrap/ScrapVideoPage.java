/*
 * Lists video items in a pull-down list, loaded page by page from a JSON feed through IOManager
 * tasks, and is the first tab of ScrapPage. Only the first load reads the cached first page;
 * otherwise a Task is queued and handleTask receives its start, success and fail events.
 * curPageIndex holds the next page to fetch: a refresh resets it to 1, each added page increments
 * it, and page-1 responses replace the cache. Row taps are not handled through the list but
 * through mItemClickListener, which the adapter receives and which opens NewsVideoDetailPage2 with
 * the tapped item's id.
 */
package com.raldero.czx.activity.scrap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.raldero.czx.R;
import com.raldero.czx.adapter.CCFVideoAdapter;
import com.raldero.czx.base.AdapterActivity;
import com.raldero.czx.model.InformationForCCF;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.cache.ConfigCache;
import com.raldero.czx.lib.engine.io.RequestParams;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.listview.PullDownView;
import com.raldero.render.listview.ScrollOverListView;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class ScrapVideoPage extends AdapterActivity<InformationForCCF> implements IEventHandler {
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	private MPageInfoView mPageInfoView;
	private CCFVideoAdapter mCCFVideoAdapter;

	private MPageInfoView.RetryListener doRetry = new MPageInfoView.RetryListener() {
		@Override
		public void doRetry() {
			loadData();
		}
	};

	/**
	 * Only the very first loadData reads the cache; retries, refreshes and load-more always use
	 * the network.
	 */
	private boolean isFirst = true;
	private int curPageIndex = 1;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.activity_information_list);
		initListView();
		initPageInfo();
		loadData();
	}

	private void initListView() {
		pullDownView = (PullDownView) findViewById(R.id.pulldownview);
		pullDownView.setOnPullDownListener(new mPullDownListener());
		listView = pullDownView.getListView();
		pullDownView.enableAutoFetchMore(true, 9);
		// A transparent selector means a tapped row shows no list highlight.
		listView.setSelector(android.R.color.transparent);
		setListView(listView);
		pullDownView.notifyDidDataLoad(false);
	}

	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListner(doRetry);
	}

	private class mPullDownListener implements PullDownView.OnPullDownListener {
		@Override
		public void onRefresh() {
			curPageIndex = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			loadData();
		}
	}

	private void loadData() {
		String cacheData = "";
		if (isFirst) {
			cacheData = ConfigCache.getUrlCache("http://sitemap.carsite.example/m/ccvideojson.do");
			isFirst = false;
		}
		// An empty or unread cache falls through to a network task; otherwise the cached JSON is
		// shown as page 1, which moves curPageIndex to 2.
		if (StringUtils.isNull(cacheData)) {
			Task t = new Task(this, "http://sitemap.carsite.example/m/ccvideojson.do");
			t.setParameter(getRequestParameters());
			t.setOwner(this);
			IOManager.getInstance().addTask(t);
		} else {
			List<InformationForCCF> mResult = parserJsonData(cacheData);
			updateInformationCCFList(mResult);
			mPageInfoView.hideLoadingInfo();
		}
	}

	private final Gson mGson = new Gson();

	private RequestParams getRequestParameters() {
		RequestParams mParams = new RequestParams();
		// The page size here is a fixed "6" rather than C.PAGESIZE, so page n covers items
		// 6(n−1)+1 to 6n.
		mParams.put("count", "6");
		mParams.put("page", String.valueOf(curPageIndex));
		return mParams;
	}

	private void updateInformationCCFList(List<InformationForCCF> mInformationCCFs) {
		if (mCCFVideoAdapter == null) {
			// The click listener is handed to the adapter, which attaches it to its own views.
			mCCFVideoAdapter = new CCFVideoAdapter(this, mItemClickListener);
			listView.setAdapter(mCCFVideoAdapter);
		}
		// Page 1 replaces the list; later pages are appended, and the index then advances to the
		// next page.
		if (curPageIndex == 1)
			mCCFVideoAdapter.clearDatas();

		curPageIndex++;
		mCCFVideoAdapter.addDatas(mInformationCCFs);
		mCCFVideoAdapter.notifyDataSetChanged();
	}

	private List<InformationForCCF> parserJsonData(String json) {
		// Returns null for empty input, unparseable JSON, or a list whose items all lack an id, so
		// callers see either null or a non-empty list.
		List<InformationForCCF> mInformationLists = null;
		if (!StringUtils.isNull(json)) {
			try {
				Type type = new TypeToken<List<InformationForCCF>>() {
				}.getType();
				mInformationLists = mGson.fromJson(json, type);
				Iterator<InformationForCCF> iterator = mInformationLists.iterator();
				while (iterator.hasNext()) {
					if (StringUtils.isNull(iterator.next().id))
						iterator.remove();
				}
				if (mInformationLists.size() <= 0)
					mInformationLists = null;
			} catch (Exception e) {
				mInformationLists = null;
			}
		}
		return mInformationLists;
	}

	@Override
	public void handleTask(Task task, int operation) {
		// A null adapter means nothing has been shown yet, so the full-page info view reports
		// state; afterwards toasts are used.
		boolean handlePageInfoView = mCCFVideoAdapter == null;
		switch (operation) {
			case IEvent.OP_START: // task started
				if (handlePageInfoView)
					mPageInfoView.showLoadingPage();
				break;
			case IEvent.OP_SUCCESS: // task completed
				String result = (String) task.getData();
				List<InformationForCCF> mResult = parserJsonData(result);
				if (mResult == null) {
					if (handlePageInfoView) {
						mPageInfoView.showLoadingResult("未获取到信息");
					} else {
						MToastDialog.showMsg(this, "未获取到信息");
					}
				} else {
					// Checked before updateInformationCCFList increments the index, so only page-1
					// responses overwrite the cache.
					if (curPageIndex == 1) {
						ConfigCache.delUrlCache("http://sitemap.carsite.example/m/ccvideojson.do");
						ConfigCache.setUrlCache(result, "http://sitemap.carsite.example/m/ccvideojson.do");
					}
					updateInformationCCFList(mResult);

					if (handlePageInfoView) {
						mPageInfoView.hideLoadingInfo();
					}
				}
				pullDownView.notifyDidRefresh(false);
				// True is passed when this page yielded no items, false otherwise.
				pullDownView.notifyDidLoadMore(mResult == null || mResult.size() <= 0);
				break;
			case IEvent.OP_FAIL: // task failed
				if (handlePageInfoView) {
					mPageInfoView.showLoadingError();
				} else {
					// With items already listed, a failure shows a toast and closes the load-more
					// state with true.
					MToastDialog.showMsg(this, "网络或数据异常,请稍候尝试...");
					pullDownView.notifyDidLoadMore(true);
				}
				pullDownView.notifyDidRefresh(false);
				break;
		}
	}

	@Override
	protected View getView(int position, View convertView) {
		return mCCFVideoAdapter.getView(position, convertView, null);
	}

	/**
	 * List item clicks do nothing here; taps arrive through mItemClickListener instead.
	 */
	@Override
	protected void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be an Integer position set on the view by the adapter, since it is cast
			// before being passed to getSpeicalItem.
			Object position = v.getTag();
			InformationForCCF temp = mCCFVideoAdapter.getSpeicalItem((Integer) position);
			Intent toIntent = new Intent(ScrapVideoPage.this, NewsVideoDetailPage2.class);
			toIntent.putExtra("newsId", temp.id);
			toIntent.putExtra("news_title", "拆车坊-视频");
			ScrapVideoPage.this.startActivity(toIntent);

		}
	};
}
