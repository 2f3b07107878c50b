/*
 * Runnable that, only when the page indicator exists, drops its drag view and refreshes it with
 * the paged view's current page count and page.
 */
package com.zenlanor.cma.clauncher;

final class AppsCustomizeUpdateTask implements Runnable {
    final AppsCustomizePagedView pagedView;

    AppsCustomizeUpdateTask(AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void run() {
        if (pagedView.mScreenNumView != null) {
            pagedView.mScreenNumView.removeDragView();
            pagedView.mScreenNumView.setPageCount(
                    pagedView.getPageCount(), pagedView.getCurrentPage());
        }
    }
}
