package com.zenlanor.cma.clauncher;

import android.graphics.Rect;

/**
 * Something the drag controller can hit-test by its location in the drag layer and hand drag
 * events to.
 */
public interface DropTarget {

    void getLocationInDragLayer(int[] loc);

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
