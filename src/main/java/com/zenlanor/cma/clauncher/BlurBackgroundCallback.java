/*
 * When the blur is ready, fetches the blurred wallpaper and posts it as the background of the
 * all-apps host's blur view. Nothing happens if the host, the drawable or that view is missing.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cma.skylauncher.lite.R;

final class BlurBackgroundCallback implements BlurReadyListener {
    final Launcher launcher;

    BlurBackgroundCallback(Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void onBlurReady() {
        if (launcher.mAppsCustomizeHost != null) {
            Drawable drawable = WallpaperUtils.getBlurredWallpaper(launcher);
            View blurView = launcher.mAppsCustomizeHost.findViewById(R.id.blur_bg);
            if (drawable == null || blurView == null)
                return;
            blurView.post(new SetBackgroundRunnable(this, blurView, drawable));
        }
    }
}
