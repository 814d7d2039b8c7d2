/*
 * Each callback does nothing by default, so subclasses override only the ones they need.
 */
package com.raldero.czx.lib.engine.io;

/**
 * Callbacks of AsyncHttpClient, all delivered on the main looper: onStart, then onSuccess with the
 * body or onFailure.
 */
public class AsyncHttpResponseHandler {

	public void onStart() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}
}
