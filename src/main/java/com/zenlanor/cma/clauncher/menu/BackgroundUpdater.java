/*
 * Posted to the menu's blur view by WallpaperChangeListener, it sets a freshly blurred wallpaper
 * drawable as that view's background when the UI thread runs it.
 */
package com.zenlanor.cma.clauncher.menu;

import android.graphics.drawable.Drawable;

final class BackgroundUpdater implements Runnable {

    final WallpaperChangeListener menu;
    private final Drawable background;

    BackgroundUpdater(WallpaperChangeListener listener, Drawable background) {
        menu = listener;
        this.background = background;
    }

    @Override
    public final void run() {
        menu.menu.bgBlurView.setBackgroundDrawable(background);
    }
}
