/*
 * Deferred task that restyles an app icon view. It applies the current theme's text colour,
 * refreshes the icon's bitmap, and installs the app's bitmap as a shadowed top drawable.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.theme.ThemeManager;

final class IconStyleRunnable implements Runnable {
    final PagedViewIcon icon;
    private final AppInfo info;

    IconStyleRunnable(PagedViewIcon icon, AppInfo appInfo) {
        super();
        this.icon = icon;
        this.info = appInfo;
    }

    @Override
    public final void run() {
        ThemeManager.getInstance();
        int color = ThemeManager.getCurrentTheme().getTextColor();

        // A colour of -1 is skipped, and only items with a negative item id receive the theme
        // colour.
        if(color != -1 && this.info.itemId < 0) {
            icon.setTextColor(color);
        }
        DeviceUtils.refreshIconBitmap(this.icon, this.info.iconBitmap);
        // The same bitmap just refreshed is wrapped with its shadow turned on.
        ShadowBitmapDrawable drawable = new ShadowBitmapDrawable(this.info.iconBitmap);
        drawable.shadowEnabled = true;
        this.icon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
}
