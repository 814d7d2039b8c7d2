/*
 * A gallery photo loaded from its url and scaled to fit, keeping its aspect ratio, within the
 * screen size given to setScreenWH.
 */
package com.raldero.czx.view.gallery;

import android.content.Context;

import com.raldero.czx.lib.engine.render.image.SmartImageView;

/**
 * One photo of the album gallery: loaded from its url, fitted into the screen size it is given.
 */
public class MAlbumView extends SmartImageView {

	public MAlbumView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setScreenWH(int width, int height) {
		setMaxWidth(width);
		setMaxHeight(height);
		// adjustViewBounds lets the maximum width and height bound the view while keeping the
		// photo's aspect ratio.
		setAdjustViewBounds(true);
	}
}
