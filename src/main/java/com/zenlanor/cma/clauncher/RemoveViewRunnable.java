/*
 * Runnable that moves an item across: it removes the child view from its shortcut container, then
 * adds the target view to the workspace layout at the container, screen and cell stored in info.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

final class RemoveViewRunnable implements Runnable {
	final Launcher launcher;
    private final ShortcutContainer parent;
    private final View child;
    private final View target;
    private final ShortcutInfo info;

    RemoveViewRunnable(Launcher launcher, ShortcutContainer parent, View child, View target, ShortcutInfo info) {
        this.launcher = launcher;
        this.parent = parent;
        this.child = child;
        this.target = target;
        this.info = info;
    }

    @Override
    public final void run() {
    	parent.removeViewInLayout(child);
        launcher.workspace.addItemToLayout(target, info.container, 
        		info.screen, 
        		info.cellX, info.cellY, 1, 1, false);
    }
}
