/*
 * Declares one contract: produce a Bitmap, given an Android Context.
 */
package com.raldero.czx.lib.engine.render.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 文件名：SmartImage.java<br/>
 */
public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
