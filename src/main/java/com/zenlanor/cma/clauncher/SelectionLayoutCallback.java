package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * Joins a FolderHost to the SelectAppLayout the launcher shows for it: the host hides its views
 * when the layout attaches and shows them when it goes, hears the selection count, and gets the
 * chosen apps (OK) or the cancel, after which the layout is dismissed. The host's folder is the
 * layout's target; an editable host without one needs at least one chosen app.
 */
final class SelectionLayoutCallback implements LayoutCallback {
    final Launcher launcher;
    private final FolderHost host;

    SelectionLayoutCallback(Launcher launcher, FolderHost host) {
        this.launcher = launcher;
        this.host = host;
    }

    @Override
    public final void onSelectionChanged(int selectedCount, int offset) {
        host.onLayoutChanged(selectedCount, offset);
    }

    @Override
    public final boolean needsSelection() {
        return host.isEditable();
    }

    @Override
    public final FolderInfoBase getTarget() {
        return host.getFolderInfo();
    }

    @Override
    public final void onAttached() {
        host.onHide();
    }

    @Override
    public final void onConfirm(ArrayList<AppInfo> apps, CharSequence title) {
        // The host gets the result before the launcher ends the selection; cancel keeps the same
        // order.
        host.onDone(apps, title);
        launcher.finishSelection();
    }

    @Override
    public final void onCancel() {
        host.onCancel();
        launcher.finishSelection();
    }

    @Override
    public final void onDismiss(boolean animate) {
        // The views hidden in onAttached come back here; animate is passed on as given.
        host.onShow(animate);
    }
}
