/*
 * Keeps one drawer paged view and, when run, passes it to the static
 * AppsCustomizePagedView.clearClickBlock.
 */
package com.zenlanor.cma.clauncher;

/**
 * Ends a click block of the drawer.
 */
final class AppsCustomizeHideTask implements Runnable {
    final AppsCustomizePagedView pagedView;

    AppsCustomizeHideTask(AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void run() {
        // The helper is static, so the stored view tells it which drawer to clear.
        AppsCustomizePagedView.clearClickBlock(pagedView);
    }
}
