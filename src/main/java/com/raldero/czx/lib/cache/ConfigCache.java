/*
 * Stores text responses as files under BaseApplication.mCacheDataDir, one per URL, with each file
 * named by StringUtils.replaceUrlWithPlus. It can read, write, delete and clear these files. check
 * lets a Task holding a URL swap it for the cached text, and getImageBitmap decodes an image file.
 * Read and write failures are logged, not thrown.
 */
package com.raldero.czx.lib.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.utils.FileUtils;
import com.raldero.czx.lib.utils.L;
import com.raldero.czx.lib.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class ConfigCache {
	private final static String	TAG	                           = ConfigCache.class.getName();

	/**
	 * Returns null for a null URL, a missing file or a failed read alike.
	 */
	public static String getUrlCache(String url) {
		if (url == null) {
			return null;
		}
		String data = null;
		File outFile = new File(BaseApplication.mCacheDataDir + "/" + StringUtils.replaceUrlWithPlus(url));
		if (outFile.exists() && outFile.isFile()) {
			try {
				data = FileUtils.readTextFile(outFile);
			} catch (Exception e) {
				L.d(TAG, "getUrlCache " + url + " data failed!");
			}
		}
		return data;
	}

	public static void setUrlCache(String data, String url) {
		// The folder is created only when external storage is mounted; otherwise the write still
		// runs, and any IOException is only logged.
		if (BaseApplication.mCacheDataDir == null) {
			return;
		}
		File f = new File(BaseApplication.mCacheDataDir);
		if (!f.exists()) {
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				f.mkdirs();
			}
		}
		File outFile = new File(BaseApplication.mCacheDataDir + "/" + StringUtils.replaceUrlWithPlus(url));
		try {
			FileUtils.writeTextFile(outFile, data);
		} catch (IOException e) {
			L.d(TAG, "setUrlCache " + url + " data failed!");
		}
	}

	/**
	 * Returns the URL's File whether or not it existed or was deleted.
	 */
	public static File delUrlCache(String url) {
		if (url == null) {
			return null;
		}
		File outFile = new File(BaseApplication.mCacheDataDir + "/" + StringUtils.replaceUrlWithPlus(url));
		if (outFile.exists() && outFile.isFile()) {
			outFile.delete();
		}
		return outFile;
	}

	public static void removeAllCache() {
		File f = new File(BaseApplication.mCacheDataDir);
		// the files in the cache folder go; the folder stays for the next cache write
		if (f.exists() && f.isDirectory()) {
			FileUtils.delAllFile(f.getPath());
		}
	}

	public static boolean check(Task task) {
		boolean isHasCache = false;
		// The task's data must be a String URL; on a hit it is replaced by the cached text.
		String url = (String) task.getData();
		String data = getUrlCache(url);
		if (data == null) {
			isHasCache = false;
		} else {
			isHasCache = true;
			task.setData(data);
		}
		return isHasCache;
	}

	public static Bitmap getImageBitmap(String file) {
		Bitmap bitmap;
		File outFile = new File(file);
		if (outFile.exists()) {
			// The bitmap is read straight back from the SoftReference, so callers get a strong
			// reference, or null if decoding fails.
			SoftReference<Bitmap> s = new SoftReference<Bitmap>(BitmapFactory.decodeFile(file));
			bitmap = s.get();
		} else {
			bitmap = null;
		}
		return bitmap;
	}
}
