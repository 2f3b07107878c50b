package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.FadeAnimator;

/**
 * A view told when the open or close transition of a panel over it has ended.
 */
interface TransitionAware {
    /**
     * closing is false after an open transition, true after a close one.
     */
    void onTransitionEnd(FadeAnimator animator, boolean closing);
}
