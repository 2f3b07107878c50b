package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimationWrapper;

/**
 * A view that takes part in the launcher's transition to and from it (the drawer host).
 */
public interface TransitionCallback {
    /** The transition starts (animation null when it is immediate); true when handled. */
    boolean onTransitionStart(AnimationWrapper animation, boolean animate);

    /** The transition has ended. */
    void onTransitionEnd(AnimationWrapper animation, boolean animate);
}
