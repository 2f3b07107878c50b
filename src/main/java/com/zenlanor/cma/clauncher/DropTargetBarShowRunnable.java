/*
 * Delayed last step of the show animation. It reaches the bar through the listener that posted it
 * and tells the delete target the bar is shown.
 */
package com.zenlanor.cma.clauncher;

final class DropTargetBarShowRunnable implements Runnable {
    final DropTargetBarShowListener parent;

    DropTargetBarShowRunnable(DropTargetBarShowListener showListener) {
        parent = showListener;
    }

    @Override
    public final void run() {
        this.parent.bar.deleteTarget.onBarShown();
    }
}
