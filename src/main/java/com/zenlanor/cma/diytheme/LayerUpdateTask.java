/*
 * Carries a layer, its previous themed drawable (or null) and a new bitmap, so that
 * DiyThemeLayer.loadIcon can post the icon swap; run passes them to setIcon.
 */
package com.zenlanor.cma.diytheme;

import android.graphics.Bitmap;

import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;

final class LayerUpdateTask implements Runnable {
	final DiyThemeLayer layer;
	private final Bitmap bitmap;
	private final ShadowBitmapDrawable oldDrawable;

	LayerUpdateTask(DiyThemeLayer layer, ShadowBitmapDrawable drawable, Bitmap bitmap) {
		this.layer = layer;
		this.oldDrawable = drawable;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		layer.setIcon(oldDrawable, bitmap);
	}
}
