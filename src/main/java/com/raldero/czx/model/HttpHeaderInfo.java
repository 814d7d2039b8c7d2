/*
 * Keeps the Last-Modified value of a url in the "http_header_info" preferences, reached through
 * AppApplication.instance. saveToLocation writes the url/value pair, and
 * getHttpHeaderInfoFromLocation rebuilds an object from it, so a later check can compare the
 * stored value with a new response.
 */
package com.raldero.czx.model;

import com.raldero.czx.AppApplication;
import com.raldero.czx.lib.utils.PreferencesUtils;

/**
 * The Last-Modified a download's url answered with, kept per url in preferences, so that a file
 * already downloaded is fetched again only when it has changed.
 */
public class HttpHeaderInfo {

	private static final String PREFERENCES = "http_header_info";

	private String url;
	private String lastModified;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void saveToLocation() {
		// The url is the preference key, so setUrl must be called first; saving a null
		// lastModified removes the stored entry.
		PreferencesUtils.setStringPreferences(AppApplication.instance, PREFERENCES, url, lastModified);
	}

	/**
	 * null when nothing was kept for url.
	 */
	public static HttpHeaderInfo getHttpHeaderInfoFromLocation(String url) {
		// A url that was never saved reads back as null, which tells the caller nothing is stored
		// for it.
		String lastModified = PreferencesUtils.getStringPreference(AppApplication.instance, PREFERENCES, url, null);
		if (lastModified == null) {
			return null;
		}
		HttpHeaderInfo info = new HttpHeaderInfo();
		info.setUrl(url);
		info.setLastModified(lastModified);
		return info;
	}
}
