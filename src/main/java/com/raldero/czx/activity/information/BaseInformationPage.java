/*
 * Shows a pull-down, paged list of Information items for one category. A subclass sets
 * informationUrl, informationType and title in setInformationInfos, and setLayoutView then builds
 * the list and calls doRefresh. A refresh uses cached JSON stored under url plus type on the first
 * call only; otherwise it queues an EVENT_REFRESH Task on IOManager. Load-more raises curPageIndex
 * and queues an EVENT_LOAD_MORE Task. handleTask receives each task's start, success or fail
 * operation, parses the JSON, feeds the adapter through updateInformationList and tells
 * PullDownView whether more pages remain by comparing curPageIndex with pageCount.
 */
package com.raldero.czx.activity.information;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.raldero.czx.R;
import com.raldero.czx.activity.NewsDetailPage;
import com.raldero.czx.adapter.InformationAdapter;
import com.raldero.czx.base.AdapterActivity;
import com.raldero.czx.model.Information;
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

/**
 * 资讯列表基类页面
 * 
 * 
 */
public abstract class BaseInformationPage extends AdapterActivity<Information>
		implements IEventHandler {

	private ScrollOverListView listView;

	private PullDownView pullDownView;

	private InformationAdapter mInformationAdapter;

	private MPageInfoView mPageInfoView;

	/**
	 * Retry on the page info view starts a new refresh from page 1.
	 */
	private MPageInfoView.RetryListener doRetry = new MPageInfoView.RetryListener() {

		@Override
		public void doRetry() {
			doRefresh();
		}
	};
	
	protected String title;

	/**
	 * True until the first doRefresh; only that call reads the cache, so later pulls to refresh
	 * queue a network task.
	 */
	private boolean isFirst = true;

	/**
	 * 1-based page number sent with each request; it is raised before a load-more request and
	 * lowered again if that request fails.
	 */
	private int curPageIndex = 1;

	private AdapterView.OnItemClickListener mOnItemClickListener = null;

	/**
	 * Total page count reported by the parsed data. It stays 0 until an item reports one, and then
	 * curPageIndex >= pageCount holds, so the list counts as complete.
	 */
	private int pageCount = 0;

	private final Gson mGson = new Gson();

	public static final String EVENT_REFRESH = "do_refresh";

	public static final String EVENT_LOAD_MORE = "do_load_more";

	public String informationUrl;

	public String informationType;

	public BaseInformationPage() {

	}

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.activity_information_list);
		// Must run before the views are set up and the first refresh, because doRefresh and
		// getRequestParameters read informationUrl and informationType.
		setInformationInfos();
		initListView();
		initPageInfo();
		doRefresh();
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

	private void doRefresh() {
		curPageIndex = 1;
		String cacheData = "";
		// 第一次加载缓存
		if (isFirst) {
			cacheData = ConfigCache.getUrlCache(informationUrl
					+ informationType);
			isFirst = false;
		}
		// When cached data is present, it fills the list directly and no network task is queued
		// for this refresh.
		if (!StringUtils.isNull(cacheData)) {
			List<Information> mResult = parserJsonData(cacheData);
			updateInformationList(true, mResult);
			mPageInfoView.hideLoadingInfo();
		} else {
			Task t = new Task(EVENT_REFRESH, informationUrl);// 下面会通过这个类型处理事件
			t.setParameter(getRequestParameters());
			t.setOwner(this); // 设置事件的拥有者（可以获取事件的发出者，进行监听过虑）
			IOManager.getInstance().addTask(t);// 将事件添加到消息中心，将发出消息
		}

	}

	private void doLoadMore() {
		Task t = new Task(EVENT_LOAD_MORE, informationUrl);// 下面会通过这个类型处理事件
		// The page is raised before the parameters are built, so from page 1 this requests page 2.
		curPageIndex++;
		t.setParameter(getRequestParameters());
		t.setOwner(this); // 设置事件的拥有者（可以获取事件的发出者，进行监听过虑）
		IOManager.getInstance().addTask(t);// 将事件添加到消息中心，将发出消息
	}

	/**
	 * 获取请求参数
	 * 
	 * @return
	 */
	private RequestParams getRequestParameters() {
		RequestParams mParams = new RequestParams();
		mParams.put("category", informationType);
		// The page value repeats the index on both sides of an underscore; for example, page 3
		// sends "3_3".
		mParams.put("page", curPageIndex + "_" + curPageIndex);
		return mParams;
	}

	public abstract void setInformationInfos();

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * The adapter is created on the first data, after setInformationInfos, so a listener set by a
	 * subclass gets attached. A refresh clears the rows and resets the page to 1; doLoadMore has
	 * already raised the page for the rows it appends.
	 */
	private void updateInformationList(boolean isRefresh,
			List<Information> mInformations) {
		if (mInformationAdapter == null) {
			mInformationAdapter = new InformationAdapter(this,
					informationType == "1");
			if (mOnItemClickListener != null) {
				mInformationAdapter.setOnItemClickListener(mOnItemClickListener);
			}
			listView.setAdapter(mInformationAdapter);
		}
		if (isRefresh) {// 刷新
			mInformationAdapter.clearDatas();
			curPageIndex = 1;
		}
		mInformationAdapter.addDatas(mInformations);
		mInformationAdapter.notifyDataSetChanged();
	}

	/**
	 * Parses a JSON array into Information objects and drops entries with no id. Empty input, a
	 * parse exception or a list left empty all return null, so callers test only for null.
	 */
	private List<Information> parserJsonData(String json) {
		if (!StringUtils.isNull(json)) {
			try {
				Type type = new TypeToken<List<Information>>() {
				}.getType();
				List<Information> mInformationLists = mGson.fromJson(json, type);
				// 去掉没有id的条目，并记录总页数
				Iterator<Information> iterator = mInformationLists.iterator();
				while (iterator.hasNext()) {
					Information temp = iterator.next();
					if (StringUtils.isNull(temp.id)) {
						iterator.remove();
					}
					// pageCount comes from any entry with a positive pagecount, including one just
					// dropped for lacking an id, and the last such entry wins.
					if (temp.pagecount > 0) {
						pageCount = temp.pagecount;
					}
				}
				if (mInformationLists.size() <= 0) {
					mInformationLists = null;
				}
				return mInformationLists;
			} catch (Exception e) {
			}
		}
		return null;
	}

	@Override
	public void handleTask(Task task, int operation) {
		// Any task not tagged EVENT_REFRESH is handled as a load-more.
		if (task.getElement() == EVENT_REFRESH) {
			handleRefresh(task, operation);
		} else {
			handleMore(task, operation);
		}
	}

	private void handleRefresh(Task task, int operation) {
		boolean hasLoadedAllResults;

		// With no adapter yet, nothing has been shown, so progress and errors go to the full-page
		// info view instead of a toast.
		boolean isFirstLoading = mInformationAdapter == null;
		switch (operation) {
		case IEvent.OP_START:

			if (isFirstLoading) {
				mPageInfoView.showLoadingPage();
			}
			break;
		case IEvent.OP_SUCCESS:
			String result = (String) task.getData();
			List<Information> mResult = parserJsonData(result);
			if (mResult == null) {
				if (isFirstLoading) {
					mPageInfoView.showLoadingResult("未获取到信息");
				} else {
					MToastDialog.showMsg(this, "未获取到信息");
				}
			} else {
				updateInformationList(true, mResult);
				if (isFirstLoading) {
					mPageInfoView.hideLoadingInfo();
				}

				// The raw response, not the filtered list, is stored under url plus type for the
				// next first refresh.
				ConfigCache.delUrlCache(informationUrl + informationType);
				ConfigCache.setUrlCache(result, informationUrl + informationType);
				
				
			}
			pullDownView.notifyDidRefresh(false);
			// After a refresh curPageIndex is 1, so a pageCount of 1 or 0 ends load-more, while 5
			// leaves it enabled.
			hasLoadedAllResults = curPageIndex >= pageCount;
			pullDownView.notifyDidLoadMore(hasLoadedAllResults);
			break;
		case IEvent.OP_FAIL:
			if (isFirstLoading) {
				mPageInfoView.showLoadingError();
			}
			pullDownView.notifyDidRefresh(false);
			break;
		default:
			break;
		}
	}

	private void handleMore(Task task, int operation) {
		switch (operation) {
		case IEvent.OP_SUCCESS:
			String result = (String) task.getData();
			List<Information> mResult = parserJsonData(result);
			// A page past the reported page count is treated as the end even if items came back.
			if (mResult == null || curPageIndex > pageCount) {
				pullDownView.notifyDidLoadMore(true);
			} else {
				updateInformationList(false, mResult);
				// For example, loading page 5 of 5 appends the rows and then disables further
				// loads.
				pullDownView.notifyDidLoadMore(curPageIndex >= pageCount);
			}
			break;
		case IEvent.OP_FAIL:
			MToastDialog.showMsg(this, "数据加载失败，请稍后再试.");
			// The page that failed is asked for again by the next load.
			curPageIndex--;
			pullDownView.notifyDidLoadMore(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected View getView(int position, View convertView) {
		// Delegates row views to the adapter, which exists only after the first data arrives.
		return mInformationAdapter.getView(position, convertView,null);
	}

	@Override
	protected void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Opens the detail page, passing this page's title and the clicked item's id as newsId.
		Information temp = (Information) mInformationAdapter.getItem(position);
		Intent toIntent = new Intent(this, NewsDetailPage.class);
		toIntent.putExtra("news_title", title);
		toIntent.putExtra("newsId", temp.id);
		startActivity(toIntent);
	}

	/**
	 * Connects PullDownView's pull and load-more gestures to doRefresh and doLoadMore.
	 */
	private class mPullDownListener implements PullDownView.OnPullDownListener {

		@Override
		public void onRefresh() {
			doRefresh();
		}

		@Override
		public void onLoadMore() {
			doLoadMore();
		}
	}

}
