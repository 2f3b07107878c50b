/*
 * Exponential ease-out, 1 − 2^(−10t), snapped to exactly 1 at t = 1, where the formula would give
 * 1 − 1/1024; at t = 0.5 it gives 0.96875.
 */
package com.zenlanor.cma.utils;

import android.view.animation.Interpolator;

public final class ExponentialOutInterpolator
    implements Interpolator
{

    public ExponentialOutInterpolator()
    {
    }

    public final float getInterpolation(float f)
    {
        if (f == 1.0F)
        {
            return 1.0F;
        } else
        {
            return 1.0F - (float)Math.pow(2D, -10F * f);
        }
    }
}
