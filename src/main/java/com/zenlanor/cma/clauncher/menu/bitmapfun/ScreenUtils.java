package com.zenlanor.cma.clauncher.menu.bitmapfun;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/**
 * Screen questions that need no Context: whether the window bars can be made translucent, and
 * whether the device has a tablet-sized screen.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Translucent status and navigation bars came with API 19. Where they are on, content must
     * leave room for the bars itself.
     */
    public static boolean supportsTranslucentBars() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True for large and extra-large screen layouts, read from the system configuration.
     */
    public static boolean isTablet() {
        int size = Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
