package com.zenlanor.cma.clauncher;

import android.view.animation.Interpolator;

/**
 * Overshooting interpolator of SmoothPagedView's own page snaps: the overshoot shrinks with the
 * number of pages travelled and can be turned off.
 */
final class LayoutState implements Interpolator {
    private static final float DEFAULT_TENSION = 1.3f;
    private float tension;

    LayoutState() {
        tension = DEFAULT_TENSION;
    }

    /** Sets the overshoot for a snap across distance pages. */
    void setDistance(int distance) {
        // For example, distance 2 gives a tension of 0.65. A distance of 0 or less keeps the full
        // 1.3.
        tension = distance > 0 ? DEFAULT_TENSION / distance : DEFAULT_TENSION;
    }

    /** Snaps without overshoot. */
    void clearDistance() {
        tension = 0.f;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        // Maps 0 to 0 and 1 to 1. Between them it rises above 1 when tension is above 0. With
        // tension 0 it is 1 - (1-t)^3.
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
