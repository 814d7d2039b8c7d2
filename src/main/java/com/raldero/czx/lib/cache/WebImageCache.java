/*
 * Looks an image up first in a static in-memory map and then on disk, putting a disk hit back into
 * memory. A download stores the bytes on disk and the decoded bitmap in memory. Disk use is
 * skipped whenever BaseApplication.mImgDataDir is null. The cache methods synchronize on the
 * class, so concurrent loaders share one map.
 */
package com.raldero.czx.lib.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.lib.utils.FileUtils;
import com.raldero.czx.lib.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片缓存: bitmaps in memory, and the downloaded image files under
 * BaseApplication.mImgDataDir, both keyed by url.
 */
public class WebImageCache {

	/**
	 * Soft references let the bitmaps be collected under memory pressure; get then reloads them
	 * from their files.
	 */
	private static final Map<String, SoftReference<Bitmap>> mMemoryCache = new HashMap<String, SoftReference<Bitmap>>();

	private static File getFile(String url) {
		return new File(BaseApplication.mImgDataDir, StringUtils.replaceUrlWithPlus(url));
	}

	/**
	 * The cached bitmap of url, from memory or from its file; null when neither has it.
	 */
	public static synchronized Bitmap get(String url) {
		SoftReference<Bitmap> ref = mMemoryCache.get(url);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null && BaseApplication.mImgDataDir != null) {
			bitmap = ConfigCache.getImageBitmap(getFile(url).getPath());
			if (bitmap != null) {
				mMemoryCache.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	/**
	 * Keeps the downloaded bytes of url as its file and the decoded bitmap in memory.
	 */
	public static synchronized Bitmap put(String url, byte[] data) {
		// Data that does not decode is cached nowhere and yields null.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			return null;
		}
		mMemoryCache.put(url, new SoftReference<Bitmap>(bitmap));
		if (BaseApplication.mImgDataDir != null) {
			// Makes sure the folder exists before the file is written.
			new File(BaseApplication.mImgDataDir).mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(getFile(url));
				out.write(data);
				out.close();
			} catch (IOException e) {
				// the image stays in memory only
			}
		}
		return bitmap;
	}

	/**
	 * 清除缓存: empties the memory cache and deletes the image files; true when nothing is left.
	 */
	public static synchronized boolean clearCache(Context context) {
		mMemoryCache.clear();
		if (BaseApplication.mImgDataDir == null) {
			return false;
		}
		FileUtils.delAllFile(BaseApplication.mImgDataDir);
		// True only when the image folder measures zero bytes after the delete.
		return getConfigCacheSize() == 0;
	}

	/**
	 * The bytes clearCache would free.
	 */
	public static int getConfigCacheSize() {
		if (BaseApplication.mImgDataDir == null) {
			return 0;
		}
		return (int) FileUtils.getFileSize(new File(BaseApplication.mImgDataDir));
	}
}
