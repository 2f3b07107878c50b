package com.zenlanor.cma.clauncher.util;

import android.os.Build;

/**
 * Platform-level checks that decide which animation and view features the launcher may use.
 * Each question has one method; most compare the running SDK level with the release that
 * brought the feature.
 */
public final class AnimationSupport {

    private AnimationSupport() {
    }

    /**
     * The SDK level of the running platform.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * API 11: property animators, hardware layers, executeOnExecutor and split motion events.
     */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * API 12: View.setCameraDistance and Camera.setLocation.
     */
    public static boolean supportsCameraLocation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * API 14: View.setScrollX; from here on the icon wobble is left out.
     */
    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * API 15.
     */
    public static boolean isIcsMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * API 16.
     */
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * API 17.
     */
    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Whether the richer page-transition defaults are used: a later default effect and an
     * invalidate on every alpha step. They are on in this build.
     */
    public static boolean isEnhanced() {
        return true;
    }
}
