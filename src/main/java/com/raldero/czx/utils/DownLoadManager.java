/*
 * Downloads a column's offline content zip into the app cache directory. The transfer is skipped
 * when a cached file exists and the server's Last-Modified header matches the value saved after
 * the previous download. downLoadCacheZip asks isNeedDownload, creates the column folder, then
 * hands the transfer to DownloadUtils. Its header callback stores Last-Modified through
 * HttpHeaderInfo for the next comparison. The listener gets finish when the file is current or the
 * download ends, and gets error only if DownloadUtils.download throws.
 */
package com.raldero.czx.utils;

import android.content.Context;

import com.raldero.czx.AppApplication;
import com.raldero.czx.lib.utils.FileUtils;
import com.raldero.czx.lib.utils.PreferencesUtils;
import com.raldero.czx.lib.utils.download.DownloadUtils;
import com.raldero.czx.model.HttpHeaderInfo;
import com.raldero.czx.model.NewsInfo;

import java.io.File;

import org.apache.http.Header;

public class DownLoadManager {
	/**
	 * Static, so every constructor call overwrites it and all instances share the last context
	 * given.
	 */
	private static Context mContext;
	// size表示读取config文件中configsize显示的大小。
	private static final String SIZE = "size";
	// 配置文件中 缓存文件夹的大小
	private static final String CACHESIZE = "cachesize";

	public DownLoadManager(Context context) {
		mContext = context;
	}

	// 获取config文件的缓存大小 , 直接读取现有的文件夹大小获得。
	public int getConfigCacheSize() {
		int size = 0;
		File f = new File(AppApplication.mCacheDataDir);
		// 得到这个文件夹的大小
		try {
			// Any exception leaves the result at 0. The long size is narrowed to int.
			size = (int) FileUtils.getFileSize(f);
		} catch (Exception e) {

		}
		return size;
	}

	public void setConfigCacheSize(int cachesize) {
		PreferencesUtils.setIntPreferences(mContext, CACHESIZE, SIZE, cachesize);
	}

	/**
	 * 下载内容数据包信息
	 * 
	 * @param newsType
	 *            栏目ID
	 * @param mNewsInfo
	 *            信息
	 * @param mListener
	 *            下载监听
	 */
	public synchronized void downLoadCacheZip(final int newsType, final NewsInfo mNewsInfo, final DownLoadOffLineListener mListener) {
		String id = mNewsInfo.id;
		final String zipPath = mNewsInfo.zipPath;
		// Example: newsType 3 and id "42" give <cacheDir>/3/42.zip.
		final File mFolder = new File(AppApplication.mCacheDataDir + "/" + newsType + "/" + id + ".zip");
		if (!isNeedDownload(mFolder, zipPath)) {
			mListener.finish();
		} else {
			// mkdir creates only the last directory level, so the cache directory itself must
			// already exist. Its result is ignored.
			mFolder.getParentFile().mkdir(); // 先在缓存目录下，创建该栏目目录。
			try {
				DownloadUtils.download(zipPath, mFolder, false, new DownloadUtils.DownloadListener() {

					@Override
					public void downloadheader(Header[] header) {
						saveHttpHeaderInfoToLocation(zipPath, header);
					}

					@Override
					public void downloading(int percent) {

					}

					@Override
					public void downloaded() {
						mListener.finish();
					}

				});
			} catch (Exception e) {
				mListener.error();
			}
		}
	}

	// 保存 HttpHeaderInfo 到配置文件中
	private void saveHttpHeaderInfoToLocation(String url, Header[] header) {
		HttpHeaderInfo mHeaderInfo = new HttpHeaderInfo();
		mHeaderInfo.setUrl(url);
		for (int i = 0; i < header.length; i++) {
			if (header[i].getName().equals("Last-Modified")) {
				mHeaderInfo.setLastModified(header[i].getValue());
				break;
			}
		}
		mHeaderInfo.saveToLocation();
	}

	// 判断文件是否需要内容进行下载。
	private boolean isNeedDownload(File file, String url) {
		boolean flag = true;
		if (file.exists() && file.isFile()) {
			// When the header fetch returns null, the existing file is kept rather than downloaded
			// again.
			Header[] h = DownloadUtils.getDownLoadHead(url);
			if (h == null) {
				flag = false;
				return flag;
			}
			HttpHeaderInfo mOldHeaderInfo = HttpHeaderInfo.getHttpHeaderInfoFromLocation(url);
			// With no saved header info for this URL, the file is downloaded again.
			if (mOldHeaderInfo == null) {
				flag = true;
			} else {
				// If the server sends no Last-Modified header, flag stays true and the file is
				// downloaded again.
				for (int i = 0; i < h.length; i++) {
					if (h[i].getName().equals("Last-Modified")) {
						if (!mOldHeaderInfo.getLastModified().equals(h[i].getValue())) {
							flag = true;
						} else {
							flag = false;
						}
						break;
					}
				}
			}
		}
		return flag;
	}

	public interface DownLoadOffLineListener {
		public void finish();

		public void error();
	}
}
