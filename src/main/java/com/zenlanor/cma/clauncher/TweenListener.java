/*
 * Clears the owning TweenController's state to 0 whenever its animator ends, marking it idle.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallbackAdapter;

final class TweenListener extends AnimatorCallbackAdapter {

    final TweenController owner;

    TweenListener(TweenController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onEnd(AnimationWrapper wrapper) {
        owner.state = 0;
    }
}
