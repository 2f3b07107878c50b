package com.zenlanor.cma.keyguard.activity;

import android.graphics.Bitmap;

/**
 * One launchable app in the lock settings' list, checked when its notifications show on the lock
 * screen.
 */
final class NotifyAppInfo {
    boolean checked;
    String packageName;
    CharSequence label;
    Bitmap icon;
}
