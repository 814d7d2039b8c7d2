/*
 * Stand-in for the Umeng update SDK: told how the download of a newer build ended.
 */
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadEnd(int result);
}
