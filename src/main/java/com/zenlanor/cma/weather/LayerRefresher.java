/*
 * Copies the current theme's text color into the TimeLayer and, unless that color is -1, reloads
 * and applies the layer's theme.
 */
package com.zenlanor.cma.weather;

import com.zenlanor.cma.theme.ThemeManager;

final class LayerRefresher implements Runnable {
    final TimeLayer layer;

    LayerRefresher(TimeLayer timelayer) {
        layer = timelayer;
    }

    @Override
    public final void run() {
        ThemeManager.getInstance();
        layer.themeColor = ThemeManager.getCurrentTheme().getTextColor();

        if (layer.themeColor != -1) {
            layer.loadThemeColor();
            layer.applyTheme();
        }
    }
}
