package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.ApiUrls;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.dbconfig.ConfigStore;
import com.zenlanor.cma.theme.ThemeManager;

final class BubbleTextViewIconTask implements Runnable {
    final BubbleTextView view;
    private final ShortcutInfo info;
    private final IconCache iconCache;

    BubbleTextViewIconTask(BubbleTextView bubbletextview, ShortcutInfo shortcutinfo,
                           IconCache iconcache) {
        view = bubbletextview;
        info = shortcutinfo;
        iconCache = iconcache;
    }

    @Override
    public final void run() {
        ThemeManager.getInstance();
        int i = ThemeManager.getCurrentTheme().getTextColor();
        // The theme text colour applies only when it is not -1 and the item's container is
        // negative; a theme without one (the default) gives such items their own colour back.
        if (i != -1 && info.container < 0L) {
            view.setTextColor(i);
        } else if (info.container < 0L) {
            view.setTextColor(view.textColor);
        }
        ShadowBitmapDrawable shadowbitmapdrawable = new ShadowBitmapDrawable(info.getIcon(iconCache));
        // Only items that are not all-apps entries get a shadow.
        if (!ConfigStore.isAllAppEntry(info)) {
            shadowbitmapdrawable.shadowEnabled = true;
        }
        DeviceUtils.refreshIconBitmap(view, shadowbitmapdrawable.getBitmap());
        view.setCompoundDrawablesWithIntrinsicBounds(null, shadowbitmapdrawable, null, null);
        // Sets a global flag recording that an icon was refreshed.
        ApiUrls.iconRefreshed = true;
    }
}
