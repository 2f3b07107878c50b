/*
 * Sets the owner's state to 1 when an animation starts and to 2 when it ends, with no other
 * callback.
 */
package com.zenlanor.cma.clauncher;

import android.view.animation.Animation;

final class SelectionStateListener implements Animation.AnimationListener {

    final ChooseApps owner;

    SelectionStateListener(ChooseApps paramChooseApps) {
        owner = paramChooseApps;
    }

    public final void onAnimationEnd(Animation animation) {
        owner.state = 2;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        owner.state = 1;
    }

}
