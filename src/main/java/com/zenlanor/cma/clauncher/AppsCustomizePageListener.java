/*
 * Folder action tied to one cell of a PagedViewCellLayout. It creates the shared
 * FolderIconScaleAnimator on first use and points it at that cell and layout. It plays the open
 * animation, attaches the animator to the layout, refreshes the layout's animators and sets the
 * drag state to 1.
 */
package com.zenlanor.cma.clauncher;

final class AppsCustomizePageListener implements FolderAction {
    final AppsCustomizePagedView pagedView;
    PagedViewCellLayout layout;
    int cellX;
    int cellY;

    public AppsCustomizePageListener(AppsCustomizePagedView pagedView, PagedViewCellLayout layout, int cellX, int cellY) {
        this.pagedView = pagedView;
        this.layout = layout;
        this.cellX = cellX;
        this.cellY = cellY;
    }

    @Override
    public final void perform() {
        if (pagedView.mDragHelper == null) {
            pagedView.mDragHelper = new FolderIconScaleAnimator(pagedView.mLauncher, null);
        }
        pagedView.mDragHelper.setOffset(cellX, cellY);
        pagedView.mDragHelper.setContainer(layout);
        pagedView.mDragHelper.animateOpen();
        layout.showFolderAnimator(pagedView.mDragHelper);
        layout.refreshAnimators();
        pagedView.setDragState(1);
    }
}
