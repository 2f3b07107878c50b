package com.zenlanor.cma.clauncher;

import android.view.animation.Interpolator;

/**
 * Depth curve of the drawer's page transitions: fast at first, as seen through a lens of focal
 * length 0.5.
 */
public final class PageInterpolator implements Interpolator {
    private final float focalLength = 0.5f;

    public PageInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        // Normalised so that 0 maps to 0 and 1 maps to 1. For example, input 0.5 gives 0.5 / 0.667
        // = 0.75.
        return (1.0f - focalLength / (focalLength + input))
                / (1.0f - focalLength / (focalLength + 1.0f));
    }
}
