/*
 * Posted by CleanMemoryLayer to redo its theme-dependent state. It shows the status bar backdrop
 * only for the default theme, builds the themed bar images, then samples memory through
 * refreshStatus.
 */
package com.zenlanor.cma.cleanmemory;

import android.view.View;

import com.zenlanor.cma.theme.ThemeManager;

final class RefreshStatusRunnable implements Runnable {
	
	final CleanMemoryLayer layout;
	
	RefreshStatusRunnable(CleanMemoryLayer cleanMemoryLayer) {
		super();
		layout = cleanMemoryLayer;
	}

	@Override
	public final void run() {
		ThemeManager.getInstance();
		if(ThemeManager.getCurrentTheme().isDefaultTheme()){

			layout.statusBarBackground.setVisibility(View.VISIBLE);
		} else{
			layout.statusBarBackground.setVisibility(View.GONE);
		}

		// Icons load first, so the redraw that refreshStatus triggers finds the bitmaps ready.
		layout.progressIcon.loadIcons();
        layout.refreshStatus();
	}

}
