/*
 * Holds one pending icon swap for AllAppsWidgetLayout as a Runnable. The old drawable and new
 * bitmap captured in updateIcon are applied later through setIconDrawable, which recycles the old
 * themed bitmap.
 */
package com.zenlanor.cma.allappwidget;

import android.graphics.Bitmap;

import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;

final class WidgetIconUpdater implements Runnable {
	final AllAppsWidgetLayout layout;
	private final ShadowBitmapDrawable previousIcon;
	private final Bitmap bitmap;

	WidgetIconUpdater(AllAppsWidgetLayout widget, ShadowBitmapDrawable paramShadowBitmapDrawable, Bitmap paramBitmap) {
		this.layout = widget;
		this.previousIcon = paramShadowBitmapDrawable;
		bitmap =paramBitmap;
	}

	@Override
	public final void run() {
		layout.setIconDrawable(previousIcon, bitmap);
	}
}
