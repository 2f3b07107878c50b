package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen-dependent workspace settings.
 */
final class ScreenConfig {
    private ScreenConfig() {
    }

    /**
     * Tall screens (16:9 or taller) get five workspace rows instead of four.
     */
    static boolean isFiveRowLayout(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Orientation does not matter: the shorter side is compared either way.
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        // Cross-multiplied to avoid floats: 1080×1920 gives 17280 ≥ 17280, so five rows; 1080×1776
        // gives 15984 < 17280, so four. A zero side never counts as tall.
        return shortSide > 0 && longSide * 9 >= shortSide * 16;
    }
}
