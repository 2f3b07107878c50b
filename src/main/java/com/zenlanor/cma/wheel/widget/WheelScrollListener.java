package com.zenlanor.cma.wheel.widget;

/**
 * Told when a WheelView starts and stops scrolling.
 */
public interface WheelScrollListener {

    /**
     * Called once when a spin begins. Extending a spin that is already running does not call it
     * again.
     */
    void onScrollStart();

    void onScrollStop();
}
