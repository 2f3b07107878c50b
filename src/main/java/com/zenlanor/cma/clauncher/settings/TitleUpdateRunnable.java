/*
 * Clears the title drawables on two TextViews of AppearanceActivity by passing null to its static
 * setTitleDrawable. It touches views, so it must run on the UI thread.
 */
package com.zenlanor.cma.clauncher.settings;

import android.widget.TextView;

import com.cma.skylauncher.lite.R;

final class TitleUpdateRunnable implements Runnable {

    final AppearanceActivity activity;

    TitleUpdateRunnable(AppearanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TextView wallpaperTitle = (TextView) this.activity.findViewById(R.id.particle_title);
        AppearanceActivity.setTitleDrawable(wallpaperTitle, null);
        TextView scrollTitle = (TextView) this.activity.findViewById(R.id.wallpaper_scroll_title);
        AppearanceActivity.setTitleDrawable(scrollTitle, null);
    }
}
