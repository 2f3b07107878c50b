package com.zenlanor.cma;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast from a string resource or a text in one call.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Toast needs a thread with a Looper, normally the main thread. duration is Toast.LENGTH_SHORT
     * or Toast.LENGTH_LONG.
     */
    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
