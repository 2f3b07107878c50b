/*
 * Runnable that clears the cell highlight, takes a folder icon out of its paged cell layout and
 * recomputes item indices from the last page. It then reindexes, flushes pending changes and
 * resets the drag target.
 */
package com.zenlanor.cma.clauncher;

final class AppsCustomizeRemoveFolderTask implements Runnable {
    final AppsCustomizePagedView pagedView;
    private final PagedViewCellLayout layout;
    private final FolderIcon icon;

    AppsCustomizeRemoveFolderTask(AppsCustomizePagedView appscustomizepagedview,
                                  PagedViewCellLayout celllayout, FolderIcon foldericon) {
        pagedView = appscustomizepagedview;
        layout = celllayout;
        icon = foldericon;
    }

    @Override
    public final void run() {
        pagedView.clearCellHighlight();
        // The icon is removed only while the layout still reports items.
        if (layout.getItemCount() != 0) {
            layout.removeView(icon);
        }
        AppsCustomizePagedView
                .doComputeItemIndexRange(pagedView, pagedView.getPageCount() - 1, pagedView.mPendingPage, pagedView.mDragCell, true);
        pagedView.reindexItems();
        pagedView.flushPendingChanges();
        AppsCustomizePagedView.clearSuppressFolderAnim(pagedView);
        // Reset only after the index range above has read `mPendingPage`; reversing the order
        // would pass -1 to that computation.
        pagedView.mPendingPage = -1;
        pagedView.resetDragTarget();
        pagedView.hideMenuDelayed();
    }
}
