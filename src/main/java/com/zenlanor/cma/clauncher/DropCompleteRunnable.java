package com.zenlanor.cma.clauncher;

final class DropCompleteRunnable implements Runnable {
    final HomeShortcutDropTarget target;
    private final DragObject dragInfo;

    DropCompleteRunnable(final HomeShortcutDropTarget target, final DragObject dragInfo) {
        this.target = target;
        this.dragInfo = dragInfo;
    }

    @Override
    public final void run() {
        // The controller is told that the drop is complete before the mode-specific handling runs.
        target.launcher.getDragController().onDropComplete();
        switch (target.mode) {
            case 1002:
                HomeShortcutDropTarget.completeDrop(target, dragInfo);
                break;
            // Assumes that in this mode the source is an AppsCustomizePagedView and the item a
            // FolderInfoBase. Anything else throws ClassCastException.
            case 1003:
                ((AppsCustomizePagedView) dragInfo.dragSource).restoreFolderContents(
                        (FolderInfoBase) dragInfo.dragInfo);
                break;
            default:
                break;
        }
        // -1 as an ARGB int is opaque white.
        target.label.setTextColor(-1);
        if (target.currentDrawable != null) {
            target.currentDrawable.resetTransition();
        }
    }
}
