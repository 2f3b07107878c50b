package com.zenlanor.cma;

/**
 * Called when a grid tile (a quick-settings switch) is tapped.
 */
public interface ClickListener {
    /**
     * Runs when the tile is tapped; it takes no arguments.
     */
    void onClick();
}
