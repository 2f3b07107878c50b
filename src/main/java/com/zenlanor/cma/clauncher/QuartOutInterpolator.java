/*
 * Ease-out curve returning 1 + (t-1)^5: input 0 gives 0, 0.5 gives 0.96875, and 1 gives 1.
 */
package com.zenlanor.cma.clauncher;

import android.view.animation.Interpolator;

final class QuartOutInterpolator implements Interpolator {
    public QuartOutInterpolator() {
        super();
    }

    @Override
    public final float getInterpolation(float input) {
        float f = input-1;
        return f*(f*f*f*f)+1;
    }
}
