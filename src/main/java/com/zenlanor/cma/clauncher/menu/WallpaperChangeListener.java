/*
 * Keeps the open menu's blur in step with the wallpaper: on each change it recomputes the blurred
 * wallpaper and posts a BackgroundUpdater to the blur view, so the drawable is set on the UI
 * thread; a null result leaves the old background.
 */
package com.zenlanor.cma.clauncher.menu;

import android.graphics.drawable.Drawable;

import com.zenlanor.cma.clauncher.WallpaperListener;
import com.zenlanor.cma.clauncher.WallpaperUtils;

final class WallpaperChangeListener implements WallpaperListener {
    final MenuController menu;

	WallpaperChangeListener(MenuController m) {
	    this.menu = m;
	}

	@Override
	public void onWallpaperChanged() {
        if (menu.menuView != null) {
            Drawable dr = WallpaperUtils.getBlurredWallpaper(menu.launcher);
            if (dr != null) {
                menu.bgBlurView.post(new BackgroundUpdater(this, dr));
            }
        }
	}
}
