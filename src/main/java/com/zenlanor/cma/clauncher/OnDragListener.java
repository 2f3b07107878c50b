package com.zenlanor.cma.clauncher;

/**
 * A paged view the DragController scrolls while the drag rests near its left or right edge.
 */
public interface OnDragListener {

    /** Scrolls one page back (left). */
    void onScrollBegin();

    /** Scrolls one page forward (right). */
    void onScrollEnd();

    /**
     * The drag entered the scroll area of one edge (direction 0 = left, 1 = right); returns
     * whether a page flip is pending.
     */
    boolean tryFlipPage(DragObject dragObject, int x, int y, int direction);

    /** The drag left the scroll area; returns whether a pending flip was dropped. */
    boolean endFlip();
}
