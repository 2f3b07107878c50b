package com.zenlanor.cma.clauncher;

import com.c.a.d;

/**
 * Runs endAction when the animation notifies the d callback; the view is kept but not used here.
 */
final class RunOnEndListener extends d {
    final PagedView view;
    private final Runnable endAction;

    RunOnEndListener(PagedView pagedView, Runnable endAction) {
        super();
        this.view = pagedView;
        this.endAction = endAction;
    }

    @Override
    public final void d(com.c.a.a_2 animation) {
        this.endAction.run();
    }
}
