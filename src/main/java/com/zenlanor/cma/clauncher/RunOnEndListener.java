package com.zenlanor.cma.clauncher;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Runs endAction when the animation ends; the view is kept but not used here.
 */
final class RunOnEndListener extends AnimatorListenerAdapter {
    final PagedView view;
    private final Runnable endAction;

    RunOnEndListener(PagedView pagedView, Runnable endAction) {
        super();
        this.view = pagedView;
        this.endAction = endAction;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.endAction.run();
    }
}
