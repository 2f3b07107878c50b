package com.zenlanor.cma;

/**
 * Told by an OverScrollView of its scroll position inside the over-scroll area above its content:
 * currentY is the scroll position (negative above the content) and height the area's height.
 */
public interface OnOverScrollListener {
    /**
     * Called on every scroll change, so currentY can also be positive.
     */
    void onOverScroll(int currentY, int height);
}
