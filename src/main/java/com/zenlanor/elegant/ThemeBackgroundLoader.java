/*
 * Sets a blurred copy of the wallpaper as the background of the theme activity's header view. It
 * does nothing when the helper returns null or the header view is null.
 */
package com.zenlanor.elegant;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenlanor.elegant.util.WallpaperBlurHelper;

final class ThemeBackgroundLoader implements Runnable {
	final ThemeActivity activity;

	ThemeBackgroundLoader(ThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Bitmap bitmap = WallpaperBlurHelper.createBlurredWallpaper(activity);
		if (bitmap != null && activity.headerView != null) {
			activity.headerView.setBackgroundDrawable(new BitmapDrawable(
					activity.getResources(), bitmap));
		}
	}
}
