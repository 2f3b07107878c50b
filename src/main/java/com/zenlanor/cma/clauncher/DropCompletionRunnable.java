package com.zenlanor.cma.clauncher;

/**
 * End of an item dropped from outside the workspace: the drop animation is over and the page it
 * landed on is redrawn.
 */
final class DropCompletionRunnable implements Runnable {
    final Workspace workspace;
    private final DragObject dragObject;

    DropCompletionRunnable(Workspace workspace, DragObject dragObject) {
        this.workspace = workspace;
        this.dragObject = dragObject;
    }

    @Override
    public final void run() {
        // The flag is cleared before the redraw, so the page is drawn with the drop finished.
        workspace.mDropAnimating = false;
        // A drop may come without a drag view, and then there is nothing to hide.
        if (dragObject.dragView != null) {
            dragObject.dragView.setVisibility(android.view.View.GONE);
        }
        workspace.invalidate();
    }
}
