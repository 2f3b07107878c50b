/*
 * Runnable that hands a fixed list of items to the launcher in one call, binding the whole range
 * from index 0 to the list's size.
 */
package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

final class AddItemsRunnable implements Runnable {
    final Launcher launcher;
    private final ArrayList items;

    AddItemsRunnable(Launcher launcher, ArrayList items) {
        this.launcher = launcher;
        this.items = items;
    }

    @Override
    public final void run() {
        this.launcher.bindItems(this.items, 0, this.items.size());
    }
}
