/*
 * Runnable that finishes a drop onto the AppsCustomizePagedView. It commits the changes, then
 * flushes pending changes unless the drag came from a Folder that is now empty and no forced flush
 * is set. It then hides the menu after a delay, and plays a wobble at the target cell only when
 * `animate` is false.
 */
package com.zenlanor.cma.clauncher;

final class AppsCustomizeItemTask implements Runnable {
    final AppsCustomizePagedView pagedView;
    private final boolean animate;
    private final PagedViewCellLayout.LayoutParams layoutParams;
    private final DragObject dragObject;

    AppsCustomizeItemTask(AppsCustomizePagedView pagedView, DragObject layoutdragobject,
                          boolean flag, PagedViewCellLayout.LayoutParams layoutparams) {
        this.pagedView = pagedView;
        dragObject = layoutdragobject;
        animate = flag;
        layoutParams = layoutparams;
    }

    @Override
    public final void run() {
        pagedView.commitChanges();
        if (dragObject.dragSource instanceof Folder) {
            boolean flag;
            if (((Folder) dragObject.dragSource).getItemCount() == 0) {
                flag = true;
            } else {
                flag = false;
            }
            // An emptied source folder skips the flush unless `mForceFlush` is set.
            if (!flag || pagedView.mForceFlush) {
                pagedView.flushPendingChanges();
            }
        } else {
            pagedView.flushPendingChanges();
        }
        pagedView.hideMenuDelayed();
        if (!animate) {
            AppsCustomizePagedView.playWobbleAnimation(pagedView, layoutParams.cellX, layoutParams.cellY);
        }
    }
}
