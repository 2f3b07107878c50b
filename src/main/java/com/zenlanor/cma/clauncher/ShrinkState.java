package com.zenlanor.cma.clauncher;

/**
 * How the workspace pages are shrunk: to the top (edit mode), spring-loaded during a drag, to the middle, or to
 * the bottom, hidden or visible.
 */
enum ShrinkState {
    /**
     * Only BOTTOM_HIDDEN fades the page backgrounds out to 0 while shrinking.
     */
    TOP, SPRING_LOADED, MIDDLE, BOTTOM_HIDDEN, BOTTOM_VISIBLE
}
