/*
 * Follows the owner's closing animation: state is 1 while it runs and 2 once it ends. At the end,
 * the owner's listener, if set, gets onDismissed.
 */
package com.zenlanor.cma.clauncher;

import android.view.animation.Animation;

final class SelectionEndListener implements Animation.AnimationListener {

    final ChooseApps owner;

    SelectionEndListener(ChooseApps paramChooseApps) {
        owner = paramChooseApps;
    }

    public final void onAnimationEnd(Animation animation) {
        owner.state = 2;
        if (owner.listener != null) {
            owner.listener.onDismissed();
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        owner.state = 1;
    }

}
