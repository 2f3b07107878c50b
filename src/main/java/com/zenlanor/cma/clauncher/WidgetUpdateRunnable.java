/*
 * Scans each child of the shortcut container and deletes from the launcher database every shortcut
 * whose intent names a component in a removed package, and every app widget whose provider is gone
 * or sits in such a package. It then removes the matched views from the cell layout. The database
 * rows are deleted during the scan, but the views are only collected there and removed in a second
 * loop once the scan is done.
 */
package com.zenlanor.cma.clauncher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Removes from one page the shortcuts and widgets of packages that were removed.
 */
final class WidgetUpdateRunnable implements Runnable {
    final Workspace workspace;
    private final ShortcutContainer container;
    private final HashSet<String> removedPackages;
    private final AppWidgetManager widgets;
    private final CellLayout layout;

    WidgetUpdateRunnable(Workspace workspace, ShortcutContainer container, HashSet<String> removedPackages,
            AppWidgetManager widgets, CellLayout layout) {
        this.workspace = workspace;
        this.container = container;
        this.removedPackages = removedPackages;
        this.widgets = widgets;
        this.layout = layout;
    }

    @Override
    public final void run() {
        ArrayList<View> toRemove = new ArrayList<View>();
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) tag;
                // A shortcut with no intent, or with an intent that names no explicit component,
                // has no package to match, so it is kept.
                ComponentName name = info.intent != null ? info.intent.getComponent() : null;
                if (name != null && removedPackages.contains(name.getPackageName())) {
                    AppComparators.deleteItemFromDatabase(workspace.getContext(), info);
                    toRemove.add(view);
                }
            } else if (tag instanceof LauncherAppWidgetInfo) {
                LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) tag;
                // AppWidgetManager returns null when the id has no bound provider. Such a widget
                // is deleted as well, even when no package in the set matches it.
                AppWidgetProviderInfo provider = widgets.getAppWidgetInfo(info.appWidgetId);
                if (provider == null || removedPackages.contains(provider.provider.getPackageName())) {
                    AppComparators.deleteItemFromDatabase(workspace.getContext(), info);
                    toRemove.add(view);
                }
            }
        }
        // Views are taken out with removeViewInLayout, which does not relayout on its own, so the
        // loop below follows up once for all of them.
        for (int i = 0; i < toRemove.size(); i++) {
            layout.removeViewInLayout(toRemove.get(i));
        }
        // Nothing is redrawn when no item matched.
        if (!toRemove.isEmpty()) {
            layout.requestLayout();
            layout.invalidate();
        }
    }
}
