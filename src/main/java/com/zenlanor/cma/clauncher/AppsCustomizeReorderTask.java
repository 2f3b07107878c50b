package com.zenlanor.cma.clauncher;

/**
 * A drag has rested on a drawer cell: the items between the dragged item's cell and that cell
 * shift one step and the dragged item's cell follows.
 */
final class AppsCustomizeReorderTask implements FolderAction {
    final AppsCustomizePagedView pagedView;

    AppsCustomizeReorderTask(AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void perform() {
        // The target is remembered before the shift, so the last handled cell is the one just
        // reordered to.
        pagedView.mLastTargetCell[0] = pagedView.mTargetCell[0];
        pagedView.mLastTargetCell[1] = pagedView.mTargetCell[1];
        pagedView.mapDragToRange(pagedView.mDragCell, pagedView.mTargetCell);
    }
}
