/*
 * Animation callback for KeyguardSlideView. Once the animation stops, whether it ended or was
 * cancelled, it sets the view's final visibility and clears the animation; the start and repeat
 * callbacks do nothing.
 */
package com.zenlanor.cma.keyguard.view;

import android.view.View;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallback;

final class SlideAnimationListener implements AnimatorCallback {

    private final int visibilityOnEnd;
    final KeyguardSlideView slideView;

    SlideAnimationListener(KeyguardSlideView slideView, int visibilityOnEnd) {
        this.slideView = slideView;
        this.visibilityOnEnd = visibilityOnEnd;
    }

    @Override
    public final void onStart(AnimationWrapper animation) {
    }

    @Override
    public final void onRepeat(AnimationWrapper animation) {
    }

    @Override
    public final void onEnd(AnimationWrapper animation) {
        // Only non-negative values reach applyEndVisibility. Negative values hide the view as
        // INVISIBLE.
        if (visibilityOnEnd >= 0) {
            slideView.setVisibility(visibilityOnEnd);
        } else {
            slideView.setVisibility(View.INVISIBLE);
        }
        // The view's animation is cleared after its visibility is set, so the finished animation
        // no longer applies to the view.
        slideView.clearAnimation();
    }

    @Override
    public final void onCancel(AnimationWrapper animation) {
        // Cancelling leaves the view in the same state as a normal end, so an interrupted slide
        // ends with the same visibility as a finished one.
        if (visibilityOnEnd >= 0) {
            slideView.setVisibility(visibilityOnEnd);
        } else {
            slideView.setVisibility(View.INVISIBLE);
        }
        slideView.clearAnimation();
    }

}
