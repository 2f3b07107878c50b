package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * What the model calls on the launcher, on the main thread, while binding workspace items.
 */
public interface LauncherCallbacks {
    /**
     * Adds items[start] up to, not including, items[end] to the workspace and hotseat.
     */
    void bindItems(ArrayList<ItemInfo> items, int start, int end);

    /**
     * Like bindItems, this is called on the main thread during workspace binding.
     */
    void finishBindingItems();
}
