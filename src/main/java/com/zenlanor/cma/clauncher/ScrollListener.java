package com.zenlanor.cma.clauncher;

/**
 * Told by an OverScrollView when a scroll comes to rest and while it is pulled at its bottom.
 */
public interface ScrollListener {

    void onScrollIdle();

    /**
     * Called again and again while the pull lasts, not just once.
     */
    void onScrollBottom();
}
