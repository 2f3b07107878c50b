package com.zenlanor.cma;

/**
 * Receives every frame of a {@link FadeAnimator}; read the current value with
 * {@link FadeAnimator#getAnimatedValue()}.
 */
public interface AnimatorUpdateCallback {
    /**
     * Called once per frame; the value read then is that frame's.
     */
    void onAnimationUpdate(FadeAnimator animator);
}
