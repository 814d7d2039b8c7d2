/*
 * Shows a picture from a url. setImageUrl first asks WebImageCache; on a miss it starts a thread
 * that fetches the bytes through AsyncHttpClient, stores them with WebImageCache.put and posts the
 * resulting bitmap to the main thread. mUrl is shared between setImageUrl and those posted
 * callbacks, so a download that finishes after the view was given another url is thrown away.
 * onMeasure sizes the view from the width given to setScalingDimensions and the drawable's aspect
 * ratio.
 */
package com.raldero.czx.lib.engine.render.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raldero.czx.lib.cache.WebImageCache;
import com.raldero.czx.lib.engine.io.AsyncHttpClient;

import java.io.IOException;

/**
 * An ImageView that shows a picture from a url, through WebImageCache; the download runs on its own
 * thread. With setScalingDimensions the view takes that width and the height the picture's aspect
 * gives it.
 */
public class SmartImageView extends ImageView {

	/**
	 * A single main-looper Handler is shared by every instance, because setImageBitmap must run on
	 * the UI thread.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	private String mUrl;
	/**
	 * 0, the default, leaves measuring to ImageView.
	 */
	private int mScaleWidth;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScalingDimensions(int width) {
		mScaleWidth = width;
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}

	/**
	 * @param defaultRes shown until the picture arrives, and kept when it cannot be had
	 */
	public void setImageUrl(final String url, Integer defaultRes) {
		// This is recorded before the early returns, so even an empty url makes a pending download
		// for the previous url be discarded.
		mUrl = url;
		if (defaultRes != null) {
			setImageResource(defaultRes);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = WebImageCache.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		// Each uncached url gets its own new thread; no pool or cancellation is used.
		new Thread("SmartImageView") {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been given another url meanwhile
						if (bitmap != null && url.equals(mUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap download(String url) {
		try {
			// An IOException yields null, so the default resource, if one was set, stays shown.
			return WebImageCache.put(url, AsyncHttpClient.getBytes(url));
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (mScaleWidth > 0 && d != null && d.getIntrinsicWidth() > 0) {
			// The measure specs are ignored here; a 600x400 drawable with mScaleWidth 300 measures
			// 300x200, and integer division truncates any fraction.
			setMeasuredDimension(mScaleWidth, mScaleWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
