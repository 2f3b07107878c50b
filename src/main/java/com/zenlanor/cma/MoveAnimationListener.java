/*
 * Handles the end of a single item's move animation in a DragGridView. Unlike the counted variant,
 * each end swaps two adapter positions straight away and records toIndex as the new drag start.
 * When built as the final step, it also ends the drag if the finger is up and a drag view still
 * exists.
 */
package com.zenlanor.cma;

import android.view.View;
import android.view.animation.Animation;

/**
 * animation listener to handle with moving
 * 
 */
final class MoveAnimationListener implements Animation.AnimationListener {
    final DragGridView gridView;
    private final View itemView;
    private final boolean finalStep;
    private final int fromIndex;
    private final int toIndex;

    MoveAnimationListener(DragGridView gridview, View view, int from, int to,
            boolean isFinal) {
        gridView = gridview;
        itemView = view;
        fromIndex = from;
        toIndex = to;
        finalStep = isFinal;
    }

    public final void onAnimationEnd(Animation paramAnimation) {
            itemView.clearAnimation();
            // A swap rather than a range move, so each step exchanges only fromIndex and toIndex.
            // A chain of steps walks the item one slot at a time.
            gridView.adapter.swapItems(fromIndex,toIndex);
            gridView.dragInfo.startIndex = toIndex;
            DragGridView.onMoveFinished(gridView);
            // finalStep is fixed per listener, so only the listener created with isFinal set can
            // end the drag.
            if (finalStep) {
                if (!gridView.dragging) {
                    if (gridView.dragInfo.dragView != null) {
                        gridView.dragInfo.dragView.clearAnimation();
                        gridView.finishDrag();
                    }
                }
            }
    }

    public final void onAnimationRepeat(Animation paramAnimation) {
    }

    public final void onAnimationStart(Animation paramAnimation) {
    }
}
