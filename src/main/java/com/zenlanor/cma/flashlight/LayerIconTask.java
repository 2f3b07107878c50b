/*
 * Carries an icon swap for FlashLightLayer, so updateIcon can post it through an apps filter and
 * run setIconDrawable later with the old drawable to recycle.
 */
package com.zenlanor.cma.flashlight;

import android.graphics.Bitmap;

import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;

final class LayerIconTask implements Runnable{
	final FlashLightLayer layer;
	private final ShadowBitmapDrawable drawable;
	private final Bitmap bitmap;
	
	LayerIconTask(FlashLightLayer layer, ShadowBitmapDrawable drawable, Bitmap rs){
		this.layer = layer;
		this.drawable = drawable;
		this.bitmap = rs;
	}

	@Override
	public final void run() {
		layer.setIconDrawable(this.drawable,this.bitmap);
	}

}
