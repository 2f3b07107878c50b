/*
 * Three scroll outcomes: left, right, or no change in direction.
 */
package com.zenlanor.cma.clauncher;

enum ScrollDirection {
    SCROLL_LEFT,
    SCROLL_RIGHT,
    UNCHANGED;
}
