package com.zenlanor.cma.keyguard.view;

import android.view.animation.Interpolator;

/**
 * Ease-out for the lock layer springing back: fast at first, slowing to a stop.
 */
final class ScrollBackInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float t = 1.0f - input;
        // Quartic ease-out. For example, input 0.5 gives 1 - 0.5^4 = 0.9375, so most of the way is
        // covered in the first half.
        return 1.0f - t * t * t * t;
    }
}
