/*
 * Lists article items in a pull-down list, loaded page by page from a JSON feed through IOManager
 * tasks. Only the first load reads the cached first page; otherwise a Task is queued and
 * handleTask receives its start, success and fail events. curPageIndex holds the next page to
 * fetch: a refresh resets it to 1, each added page increments it, and each page-1 response
 * replaces the cache. MPageInfoView shows the full-page loading, empty and error states until the
 * adapter exists, after which toasts are used. Tapping a row opens NewsDetailPage with that item's
 * id.
 */
package com.raldero.czx.activity.scrap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.raldero.czx.R;
import com.raldero.czx.activity.NewsDetailPage;
import com.raldero.czx.adapter.CCFNewsAdapter;
import com.raldero.czx.base.AdapterActivity;
import com.raldero.czx.model.InformationForCCF;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.utils.C;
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

public class ScrapArticlePage extends AdapterActivity<InformationForCCF> implements IEventHandler {
	private PullDownView pullDownView;
	private ScrollOverListView listView;

	private MPageInfoView mPageInfoView;
	private CCFNewsAdapter mCCFNewsAdapter;
	private MPageInfoView.RetryListener doRetry = new MPageInfoView.RetryListener() {
		@Override
		public void doRetry() {
			loadData();
		}
	};

	/**
	 * Only the very first loadData consults the cache; retries, refreshes and load-more always go
	 * to the network.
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
		listView.setSelector(R.drawable.common_list_item_selector);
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
			cacheData = ConfigCache.getUrlCache("http://sitemap.carsite.example/m/ccfnewsjson.do");
			isFirst = false;
		}
		// An empty or unread cache falls through to a network task; otherwise the cached JSON is
		// shown directly as page 1, leaving curPageIndex at 2 for the next load-more.
		if (StringUtils.isNull(cacheData)) {
			Task t = new Task(this, "http://sitemap.carsite.example/m/ccfnewsjson.do");
			t.setParameter(getRequestParameters());
			t.setOwner(this);
			IOManager.getInstance().addTask(t);
		} else {
			List<InformationForCCF> mInformationLists = parserJsonData(cacheData);
			updateInformationCCFList(mInformationLists);
			mPageInfoView.hideLoadingInfo();
		}
	}

	private final Gson mGson = new Gson();

	private RequestParams getRequestParameters() {
		RequestParams mParams = new RequestParams();
		// Page size comes from C.PAGESIZE, and page numbers start at 1.
		mParams.put("count", String.valueOf(C.PAGESIZE));
		mParams.put("page", String.valueOf(curPageIndex));
		return mParams;
	}

	private void updateInformationCCFList(List<InformationForCCF> mInformationCCFs) {
		if (mCCFNewsAdapter == null) {
			mCCFNewsAdapter = new CCFNewsAdapter(this);
			listView.setAdapter(mCCFNewsAdapter);
		}
		// Page 1, whether first load or refresh, replaces the list contents; later pages are
		// appended.
		if (curPageIndex == 1)
			mCCFNewsAdapter.clearDatas();

		// Incremented after every added page, so after page 1 is shown the next request asks for
		// page 2.
		curPageIndex++;
		mCCFNewsAdapter.addDatas(mInformationCCFs);
		mCCFNewsAdapter.notifyDataSetChanged();
	}

	private List<InformationForCCF> parserJsonData(String json) {
		// Returns null for empty input, unparseable JSON, or a list with no item holding a
		// non-empty id, so callers never receive an empty list; for example, two items with ids ""
		// and "5" leave one item.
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
		// The adapter is created on the first page shown, so a null adapter means the list is
		// still empty and the full-page info view is used.
		boolean handlePageInfoView = mCCFNewsAdapter == null;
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
					// curPageIndex is checked before updateInformationCCFList increments it, so
					// only page-1 responses overwrite the cache.
					if (curPageIndex == 1) {
						ConfigCache.delUrlCache("http://sitemap.carsite.example/m/ccfnewsjson.do");
						ConfigCache.setUrlCache(result, "http://sitemap.carsite.example/m/ccfnewsjson.do");
					}
					updateInformationCCFList(mResult);

					if (handlePageInfoView) {
						mPageInfoView.hideLoadingInfo();
					}
				}
				pullDownView.notifyDidRefresh(false);
				// Passes true when this page yielded no items and false otherwise.
				pullDownView.notifyDidLoadMore(mResult == null || mResult.size() <= 0);
				break;
			case IEvent.OP_FAIL: // task failed
				if (handlePageInfoView) {
					mPageInfoView.showLoadingError();
				} else {
					MToastDialog.showMsg(this, "网络或数据异常,请稍候尝试...");
					// Once the list already has content, a failure is reported by toast and the
					// load-more state is closed with true.
					pullDownView.notifyDidLoadMore(true);
				}
				pullDownView.notifyDidRefresh(false);
				break;
		}
	}

	@Override
	protected View getView(int position, View convertView) {
		// Rows are built by the adapter with no parent view.
		return mCCFNewsAdapter.getView(position, convertView, null);
	}

	@Override
	protected void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The list position is used directly as the adapter index to get the item whose id is
		// passed on.
		InformationForCCF temp = (InformationForCCF) mCCFNewsAdapter.getItem(position);
		Intent toIntent = new Intent(this, NewsDetailPage.class);
		toIntent.putExtra("news_title", "拆车坊-文章");
		toIntent.putExtra("newsId", temp.id);
		startActivity(toIntent);
	}
}
