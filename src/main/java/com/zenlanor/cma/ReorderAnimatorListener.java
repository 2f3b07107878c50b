/*
 * When a DragGridView reorder animator ends, tells the grid through onReorderFinished. If dragHeld
 * is false and a drag view exists, it clears that view's animation and finishes the drag.
 */
package com.zenlanor.cma;

import com.nineoldandroids.animation.Animator;

final class ReorderAnimatorListener implements Animator.AnimatorListener {
    final DragGridView gridView;

    ReorderAnimatorListener(DragGridView gridview) {
        gridView = gridview;
    }

    public final void onAnimationStart(Animator animator) {
    }

    public final void onAnimationEnd(Animator animator) {
        DragGridView.onReorderFinished(gridView);
        // Finishing waits while dragHeld is true, and it also needs a non-null dragView.
        if (!gridView.dragHeld) {
            if (gridView.dragInfo.dragView != null) {
                gridView.dragInfo.dragView.clearAnimation();
                gridView.finishDrag();
            }
        }
    }

    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationRepeat(Animator animator) {
    }
}
