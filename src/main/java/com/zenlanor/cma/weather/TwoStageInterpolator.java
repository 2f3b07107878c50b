/*
 * Piecewise-linear curve with no jumps: output doubles the input up to 1.2 at 0.6, falls to 0.85
 * at 0.85, then climbs one-for-one to 1.0 at 1.
 */
package com.zenlanor.cma.weather;

import android.view.animation.Interpolator;

final class TwoStageInterpolator implements Interpolator {

    final TimeLayer layer;

    private TwoStageInterpolator(TimeLayer timelayer) {
        layer = timelayer;
    }

    TwoStageInterpolator(TimeLayer timelayer, byte unused) {
        this(timelayer);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input <= 0.6f) {
            return 2 * input;
        }

        if (input <= 0.85f) {
            return 1.2f - (input - 0.6f) * 1.4f;
        }

        return 0.85f + (input - 0.85f) * 1f;
    }
}
