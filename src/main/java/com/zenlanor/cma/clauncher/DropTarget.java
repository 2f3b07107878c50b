package com.zenlanor.cma.clauncher;

import android.graphics.Rect;

/**
 * Something the drag layer can hit-test by window location and hand drag events to.
 */
public interface DropTarget {

    void getLocationInWindow(int[] ds);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    void onDrop(DragObject dragObject);

    boolean acceptsDrop(DragObject dragObject);

    void getHitRect(Rect outRect);

    int getLeft();

    int getTop();

    boolean isDropEnabled();
}
