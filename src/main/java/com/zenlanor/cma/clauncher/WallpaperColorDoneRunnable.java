/*
 * Posted to the UI thread once the wallpaper brightness is stored, it notifies the launcher's
 * wallpaperColorListener.
 */
package com.zenlanor.cma.clauncher;

final class WallpaperColorDoneRunnable implements Runnable {
	final WallpaperColorRunnable runnable;

	WallpaperColorDoneRunnable(WallpaperColorRunnable run) {
		runnable = run;
	}

	@Override
	public void run() {
		runnable.launcher.wallpaperColorListener.onWallpaperColorChanged();
	}
}
