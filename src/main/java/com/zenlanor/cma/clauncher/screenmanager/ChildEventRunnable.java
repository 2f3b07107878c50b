package com.zenlanor.cma.clauncher.screenmanager;

/**
 * Hands an icon event of a page thumbnail to its screen manager.
 */
final class ChildEventRunnable implements Runnable {
    final ScreenManagerWorkspaceItem item;
    private final int eventType;

    ChildEventRunnable(ScreenManagerWorkspaceItem item, int eventType) {
        this.item = item;
        this.eventType = eventType;
    }

    @Override
    public final void run() {
        // The thumbnail may have left its manager before this runs; the event is then dropped.
        if (item.workspace != null) {
            item.workspace.handleChildEvent(item, eventType);
        }
    }
}
