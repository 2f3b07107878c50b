package com.zenlanor.cma.clauncher.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * A short feedback animation of one view (icons pulse or dim when touched). Subclasses give its
 * steps; it can start after a delay, and can put the view into its first frame at once.
 */
public abstract class ViewAnimator {

    protected final View view;
    private AnimatorSet running;
    private long startDelay;
    private boolean applyStartAtOnce;

    protected ViewAnimator(View view) {
        this.view = view;
    }

    /**
     * The steps of the animation for the view.
     */
    protected abstract Animator createAnimator(View view);

    /**
     * Puts the view into the animation's first frame.
     */
    protected abstract void applyStartValues(View view);

    /**
     * False before the first start, and once the set has ended or been cancelled.
     */
    public final boolean isRunning() {
        return running != null && running.isRunning();
    }

    public final ViewAnimator setStartDelay(long delay) {
        this.startDelay = delay;
        return this;
    }

    /**
     * The first frame applies without waiting for the start delay.
     */
    public final ViewAnimator setZeroDuration() {
        this.applyStartAtOnce = true;
        return this;
    }

    public final void start() {
        // A restart cancels the running set first, so two sets never drive the same view at once.
        if (running != null) {
            running.cancel();
        }
        // Without this, the view keeps its current values until the start delay has passed.
        if (applyStartAtOnce) {
            applyStartValues(view);
        }
        // A new set for each start; a cancelled one is not reused.
        running = new AnimatorSet();
        running.play(createAnimator(view));
        running.setStartDelay(startDelay);
        running.start();
    }
}
