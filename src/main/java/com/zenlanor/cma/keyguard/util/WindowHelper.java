/*
 * Marks a window's status and navigation bars translucent, so that its content is laid out beneath
 * them.
 */
package com.zenlanor.cma.keyguard.util;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a full-screen window draw under translucent status and navigation bars (API 19+).
 */
public final class WindowHelper {

    private WindowHelper() {
    }

    public static void applyWindowStyle(Context context, Window window) {
        // Below API 19, or with a null window, nothing changes; the flags are added to the ones
        // the window already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
