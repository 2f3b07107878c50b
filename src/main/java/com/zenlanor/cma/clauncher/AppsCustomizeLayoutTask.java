/*
 * Runnable that recomputes the paged view's page count, closes the launcher drawer, reapplies the
 * current page and sends the count and current page to the page indicator.
 */
package com.zenlanor.cma.clauncher;

final class AppsCustomizeLayoutTask implements Runnable {
    final AppsCustomizePagedView pagedView;

    AppsCustomizeLayoutTask(AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void run() {
        pagedView.updatePageCount();
        pagedView.closeLauncherDrawer();
        pagedView.setCurrentPage(pagedView.mCurrentPage);
        pagedView.mScreenNumView.setPageCount(
                pagedView.mPageCount, pagedView.mCurrentPage);
    }
}
