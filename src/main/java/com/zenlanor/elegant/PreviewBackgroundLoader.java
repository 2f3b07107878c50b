/*
 * Sets a blurred copy of the wallpaper as the preview activity's background. onCreate posts it to
 * a Handler, so the blur runs after onCreate returns.
 */
package com.zenlanor.elegant;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenlanor.elegant.util.WallpaperBlurHelper;

final class PreviewBackgroundLoader implements Runnable {
	final ThemePreviewActivity activity;

	PreviewBackgroundLoader(ThemePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Bitmap bitmap = WallpaperBlurHelper.createBlurredWallpaper(activity);
		// Nothing is set when the helper returns null or the background view was not found.
		if (bitmap != null && activity.backgroundView != null) {
			activity.backgroundView.setBackgroundDrawable(new BitmapDrawable(
					activity.getResources(), bitmap));
		}
	}
}
