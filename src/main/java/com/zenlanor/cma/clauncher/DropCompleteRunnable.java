/*
 * Finishes a drop on the home shortcut drop target. The drag controller is told first, then the
 * target's mode picks the follow-up action. Finally the label color and the icon transition are
 * reset.
 */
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
        target.launcher.getDragController().onDropComplete();
        switch (target.mode) {
            case 1002:
                // Mode 1002 completes the drop through the target. Modes other than 1002 and 1003
                // only get the reset at the end.
                HomeShortcutDropTarget.completeDrop(target, dragInfo);
                break;
            // A drawer folder gives its apps back to the drawer, a home screen folder to the page.
            case 1003:
                if (dragInfo.dragSource instanceof AppsCustomizePagedView) {
                    ((AppsCustomizePagedView) dragInfo.dragSource).restoreFolderContents(
                            (FolderInfoBase) dragInfo.dragInfo);
                } else {
                    HomeShortcutDropTarget.dissolveFolder(target, (ShortcutFolderInfo) dragInfo.dragInfo);
                }
                break;
            default:
                break;
        }
        target.label.setTextColor(-1);
        // The reset is skipped when no current drawable has been set.
        if (target.currentDrawable != null) {
            target.currentDrawable.resetTransition();
        }
    }
}
