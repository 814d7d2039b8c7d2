/*
 * Shows the car series for one brand in a list and loads them over the network. getData remembers
 * the brand id, hides the list and queues a request task; the I/O layer calls handleTask back with
 * progress, success or failure. On success the JSON is parsed into series and passed through the
 * view's own handler. That handler hides the loading view, shows the list and sets the adapter
 * data. The page info view's retry calls getData again with the remembered id.
 */
package com.raldero.czx.activity.models;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldero.czx.R;
import com.raldero.czx.adapter.SlidingCarsAdapter;
import com.raldero.czx.model.Series;
import com.raldero.czx.utils.StringUtils;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.engine.io.RequestParams;
import com.raldero.czx.lib.engine.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 品牌车系列表封装类
 * <p>
 * setOnItemClickListener
 *
 */
public class CarsView extends LinearLayout implements IEventHandler {
    private SlidingCarsAdapter mCarsAdapter;
    private ListView mCarsList;
    private MPageInfoView mPageInfoView;
    private String brandId;
    private View viewParent;
    /**
     * Created without a looper argument, so it runs messages on the thread that built the view.
     * handleTask can post from another thread, and the list is still updated here.
     */
    private final Handler mUIHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // handleTask sets 999 on a parsed result; no other message is handled.
                case 999:
                    if (mPageInfoView != null) {
                        mPageInfoView.hideLoadingInfo();
                    }
                    mCarsList.setVisibility(View.VISIBLE);
                    mCarsList.requestFocus();
                    // msg.obj is null when parsing failed or found no series, and it is passed on
                    // as it is.
                    mCarsAdapter.setData((List<Series>) msg.obj);
                    break;
            }
        }
    };
    private final Gson mGson = new Gson();

    public CarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because initPageInfo looks up a child view that exists only once
        // init has inflated the layout into this view.
        init(context);
        initPageInfo();
    }

    public CarsView(Context context) {
        super(context);
        init(context);
        initPageInfo();
    }

    private void init(Context context) {
        viewParent = LayoutInflater.from(context).inflate(R.layout.cars_view, this);
        mCarsAdapter = new SlidingCarsAdapter(context);
        mCarsList = (ListView) viewParent.findViewById(R.id.carsList);
        mCarsList.setAdapter(mCarsAdapter);
        mCarsList.setVerticalScrollBarEnabled(false);
    }

    private void initPageInfo() {
        mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
        mPageInfoView.setRetryListner(new MPageInfoView.RetryListener() {
            @Override
            public void doRetry() {
                // Reuses the last id given to getData; before any call it is null.
                getData(brandId);
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mCarsList.setOnItemClickListener(itemClickListener);
    }

    /**
     * The id is stored first, so the request parameters and any later retry use it. The list stays
     * hidden until a parsed result arrives.
     */
    public synchronized void getData(String mBrandID) {
        this.brandId = mBrandID;
        mCarsList.setVisibility(View.GONE);
        Task t = new Task(this, "http://api.carapp.example/mobile/downSeriesInfo.do");
        t.setParameter(getRequestParameters());
        t.setOwner(this);
        IOManager.getInstance().addTask(t);
    }

    private RequestParams getRequestParameters() {
        RequestParams mParams = new RequestParams();
        mParams.put("brandId", brandId);
        return mParams;
    }

    public String getBrandId() {
        return brandId;
    }

    /**
     * Returns null for empty text, for any parse exception (which is swallowed) and for a null or
     * empty list. Callers therefore get either a non-empty list or null.
     */
    private List<Series> parserJsonData(String json) {
        List<Series> list = null;
        if (!StringUtils.isNull(json)) {
            try {
                final Type type = new TypeToken<List<Series>>() {
                }.getType();
                List<Series> mSeries = mGson.fromJson(json, type);
                if (mSeries != null && mSeries.size() > 0) {
                    list = mSeries;
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    @Override
    public void handleTask(Task task, int operation) {
        if (task == null) {
            return;
        }
        // Start and in-progress both show the loading page; failure and exception both show the
        // result view.
        switch (operation) {
            case IEvent.OP_START: // 开始
            case IEvent.OP_ING: // 连接
                mPageInfoView.showLoadingPage();
                break;
            case IEvent.OP_SUCCESS: // 解析
                String data = task.getData().toString();
                // Empty response text posts nothing, so the list stays hidden.
                if (!StringUtils.isNull(data)) {
                    List<Series> mSeriesResult = parserJsonData(data);
                    final Message msg = new Message();
                    msg.obj = mSeriesResult;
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
}
