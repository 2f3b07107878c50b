/*
 * Runnable that finishes adding a pending shortcut by passing the stored ShortcutInfo to the
 * launcher's completePendingShortcut.
 */
package com.zenlanor.cma.clauncher;

final class PendingWidgetRunnable implements Runnable {
    final Launcher launcher;
    private final ShortcutInfo pendingInfo;

    PendingWidgetRunnable(Launcher launcher, ShortcutInfo pendingInfo) {
        this.launcher = launcher;
        this.pendingInfo = pendingInfo;
    }

    @Override
    public final void run() {
        launcher.completePendingShortcut(this.pendingInfo);
    }
}
