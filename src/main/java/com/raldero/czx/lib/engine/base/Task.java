/*
 * Holds one request from the moment it is queued until its owner is told the result; the same
 * object passes from the caller to the worker and then to the owner.
 */
package com.raldero.czx.lib.engine.base;

import com.raldero.czx.lib.engine.io.RequestParams;
import com.raldero.czx.utils.C;

/**
 * One IO task: the url to request, its parameters, and the owner (an IEventHandler) told of the
 * result. The data holds the url until the request succeeds, then the response text.
 */
public class Task {

	/**
	 * Task does nothing with it; it is kept only for whoever reads getElement.
	 */
	private Object mElement;
	private String mUrl;
	private Object mData;
	private Object mOwner;
	private RequestParams mParameter;
	private int mPriority = C.DEFAULT_PRIORITY;
	/**
	 * Volatile because cancel may be called on one thread while another thread checks the flag
	 * before delivering a result.
	 */
	private volatile boolean mIsCanceled = false;

	public Task(Object element, String url) {
		mElement = element;
		mUrl = url;
		// Until a response arrives, getData gives back the url itself.
		mData = url;
	}

	public Object getElement() {
		return mElement;
	}

	public String getUrl() {
		return mUrl;
	}

	public Object getData() {
		return mData;
	}

	public void setData(Object data) {
		mData = data;
	}

	public Object getOwner() {
		return mOwner;
	}

	public void setOwner(Object owner) {
		mOwner = owner;
	}

	public RequestParams getParameter() {
		return mParameter;
	}

	public void setParameter(RequestParams parameter) {
		mParameter = parameter;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public void cancel() {
		mIsCanceled = true;
	}

	public boolean isCanceled() {
		return mIsCanceled;
	}
}
