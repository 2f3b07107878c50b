/*
 * Feeds each animation frame to an AnimationSet2: it reads the animator's current value as a Float
 * and calls applyProgress with it on every step in the owner's list, in insertion order, while
 * holding the list's monitor.
 */
package com.zenlanor.cma.animation;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

import java.util.Iterator;

final class GroupUpdateListener implements AnimatorUpdateCallback {
    final AnimationSet2 owner;

    GroupUpdateListener(AnimationSet2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(FadeAnimator animator) {
        synchronized (owner.steps) {
            float progress = ((Float) animator.getAnimatedValue()).floatValue();
            Iterator<AnimationStep> set = owner.steps.iterator();
            while (set.hasNext()) {
                AnimationStep step = (AnimationStep) set.next();
                step.applyProgress(progress);
            }
        }
    }
}
