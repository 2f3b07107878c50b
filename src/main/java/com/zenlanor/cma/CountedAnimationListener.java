/*
 * Runs when one of several item-shift animations in a DragGridView finishes. Every listener shares
 * the grid's pendingAnimations counter. Only the listener whose end brings that counter to zero
 * applies the move through adapter.moveItems, records toIndex as the new drag start, and notifies
 * onMoveFinished. If that was the final move and dragging has stopped, it also ends the drag.
 */
package com.zenlanor.cma;

import android.view.View;
import android.view.animation.Animation;

/**
 * 遍历图标移动动画
 * 
 */
final class CountedAnimationListener implements Animation.AnimationListener {
    final DragGridView gridView;
    private final View itemView;
    private final int fromIndex;
    private final int toIndex;

    CountedAnimationListener(DragGridView gridview, View view, int from, int to) {
        gridView = gridview;
        itemView = view;
        fromIndex = from;
        toIndex = to;
    }

    public final void onAnimationEnd(Animation paramAnimation) {
        gridView.pendingAnimations=gridView.pendingAnimations-1;
        itemView.clearAnimation();
        // The counter is decremented before this check, so the last listener acts. Example: three
        // animations start with the counter at 3. The first two ends drop it to 2 and then 1 and
        // only clear their own view. The third reaches 0 and moves the items once.
        if (gridView.pendingAnimations <= 0) {
            gridView.adapter.moveItems(fromIndex,toIndex);
            gridView.dragInfo.startIndex = toIndex;
            DragGridView.onMoveFinished(gridView);
            if (gridView.finalMove) {
                if (!gridView.dragging) {
                    if (gridView.dragInfo.dragView != null) {
                        gridView.dragInfo.dragView.clearAnimation();
                        gridView.finishDrag();
                    }
                }
            }
        }
    }

    public final void onAnimationRepeat(Animation paramAnimation) {
    }

    public final void onAnimationStart(Animation paramAnimation) {
    }
}
