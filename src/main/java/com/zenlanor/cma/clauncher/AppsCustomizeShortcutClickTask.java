package com.zenlanor.cma.clauncher;

/**
 * After the click feedback on a drawer shortcut: its intent is started.
 */
final class AppsCustomizeShortcutClickTask implements Runnable {
    final AppsCustomizePagedView pagedView;
    private final ShortcutInfo shortcutInfo;

    AppsCustomizeShortcutClickTask(AppsCustomizePagedView pagedView, ShortcutInfo shortcutInfo) {
        this.pagedView = pagedView;
        this.shortcutInfo = shortcutInfo;
    }

    @Override
    public final void run() {
        // Starts the shortcut's own intent, not an app launch intent.
        pagedView.mLauncher.startActivitySafely(shortcutInfo.intent);
    }
}
