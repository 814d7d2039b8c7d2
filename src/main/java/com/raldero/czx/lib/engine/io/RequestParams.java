/*
 * Collects request parameters in insertion order and turns them into a url-encoded query string.
 * getUrlWithQueryString appends that string to a url, and encode converts each key and value to
 * UTF-8 percent-encoding on the way.
 */
package com.raldero.czx.lib.engine.io;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, sent as a UTF-8 url-encoded query string in the order they were put.
 */
public class RequestParams {

	/**
	 * LinkedHashMap keeps the put order; putting a key again replaces its value but keeps the
	 * key's first position.
	 */
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// A null key or value is dropped without notice, so encode never sees null.
		if (key != null && value != null) {
			mParams.put(key, value);
		}
	}

	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	/**
	 * 把参数接到url后面
	 */
	public String getUrlWithQueryString(String url) {
		String query = getParamString();
		if (query.length() == 0) {
			return url;
		}
		// A url that already holds a '?' gets '&': "a?x=1" with "y=2" gives "a?x=1&y=2", while "a"
		// gives "a?y=2".
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform has UTF-8, so this branch returns s unencoded only if that
			// lookup fails.
			return s;
		}
	}
}
