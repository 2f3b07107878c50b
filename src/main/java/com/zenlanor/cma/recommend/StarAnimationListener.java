package com.zenlanor.cma.recommend;

import android.view.animation.Animation;

/**
 * Waits for the rating stars' pulse to end, then asks the grade handler to show the hint
 * (message 3).
 */
final class StarAnimationListener implements Animation.AnimationListener {

    final GradeActivity activity;

    StarAnimationListener(GradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Message 3 asks GradeActivity's handler to show the hint. It is sent every time the pulse
        // ends.
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
