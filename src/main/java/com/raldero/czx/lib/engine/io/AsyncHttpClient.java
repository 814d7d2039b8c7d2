/*
 * Fetches a url over HttpURLConnection and hands the body back as bytes or as UTF-8 text. The
 * static getString and getBytes run on the calling thread. get and post wrap the same fetch in a
 * new thread for each call and relay its outcome through a main-looper Handler. A form turns the
 * request into a POST.
 */
package com.raldero.czx.lib.engine.io;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous HTTP GET and form POST. Each request runs on its own thread, so it may be called from
 * any thread; its handler is called on the main looper.
 */
public class AsyncHttpClient {

	/**
	 * Applied separately to connecting and to reading, 20 seconds each.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		request(url, null, responseHandler);
	}

	/**
	 * 异步POST请求: form是已编码的表单(a=1&b=2), 放在请求体里而不在url上
	 */
	public void post(String url, String form, AsyncHttpResponseHandler responseHandler) {
		request(url, form, responseHandler);
	}

	private void request(final String url, final String form, final AsyncHttpResponseHandler responseHandler) {
		new java.lang.Thread("AsyncHttpClient") {
			@Override
			public void run() {
				// onStart is posted before the network is touched, so it reaches the main thread
				// ahead of the result.
				post(new Runnable() {
					@Override
					public void run() {
						responseHandler.onStart();
					}
				});
				try {
					// Any status outside 200 to 299 arrives here as an IOException and goes to
					// onFailure.
					final String content = new String(getBytes(url, form), "UTF-8");
					post(new Runnable() {
						@Override
						public void run() {
							responseHandler.onSuccess(content);
						}
					});
				} catch (final IOException e) {
					post(new Runnable() {
						@Override
						public void run() {
							responseHandler.onFailure(e);
						}
					});
				}
			}
		}.start();
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}

	/**
	 * 同步GET请求, 返回应答的文本(UTF-8); 非2xx的应答作为IOException抛出
	 */
	public static String getString(String url) throws IOException {
		return new String(getBytes(url), "UTF-8");
	}

	/**
	 * 同步GET请求, 返回应答的内容; 非2xx的应答作为IOException抛出
	 */
	public static byte[] getBytes(String url) throws IOException {
		return getBytes(url, null);
	}

	private static byte[] getBytes(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (form != null) {
				// setDoOutput makes HttpURLConnection send a POST, and the form goes out as the
				// body, encoded in UTF-8.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the body, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			conn.disconnect();
		}
	}
}
