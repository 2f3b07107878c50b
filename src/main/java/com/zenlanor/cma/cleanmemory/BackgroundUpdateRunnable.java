/*
 * Sets the clean widget's background image to match the current theme, choosing the default-theme
 * picture or the themed one. CleanMemoryLayer.applyFilter posts it to the filter passed in, so the
 * decode and set happen when that target runs it.
 */
package com.zenlanor.cma.cleanmemory;

import android.graphics.BitmapFactory;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.theme.ThemeManager;

final class BackgroundUpdateRunnable implements Runnable {
	
	final CleanMemoryLayer layout;
	
	BackgroundUpdateRunnable(CleanMemoryLayer cleanMemoryLayer) {
		super();
		layout = cleanMemoryLayer;
	}

	@Override
	public final void run() {
		ThemeManager.getInstance();
		if(ThemeManager.getCurrentTheme().isDefaultTheme()) {

			layout.backgroundImage.setImageBitmap(BitmapFactory.decodeResource(layout.appContext.getResources(), R.drawable.onekey_clean_background_default));
		}else {
			layout.backgroundImage.setImageBitmap(BitmapFactory.decodeResource(layout.appContext.getResources(), R.drawable.onekey_clean_background));
		}
	}

}
