/*
 * Reversible tween between 0 and a target value on a FadeAnimator. playForward heads to the target
 * and playReverse back to 0, each starting from the current animated value, so a direction change
 * mid-run turns around without a jump. state holds 1 for forward and 2 for reverse, and
 * TweenListener resets it to 0 when the animator ends.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.FadeAnimator;

/**
 * 在from和to之间正向或反向播放的补间动画
 */
public final class TweenController {

    private FadeAnimator animator;
    private boolean initial = true;
    private long duration;

    private float from;
    private float to;

    private Object tag = null;

    int state = 0;

    public TweenController(long duration, float to) {
        animator = FadeAnimator.create(0, to).setDuration(duration);
        this.duration = duration;
        this.from = 0;
        this.to = to;
        this.animator.addListener(new TweenListener(this));
    }

    private void animate(int state) {
        // The new duration is the full duration minus the time already played, clamped to
        // 0..duration; for example, a 1000 ms tween reversed after 300 ms runs for 700 ms. The
        // first call starts from "from" because nothing has been animated yet.
        long passedDuration = animator.getCurrentPlayTime();

        float targetFinal = state == 1 ? to : from;
        float current = initial ? from : (Float) animator.getAnimatedValue();
        animator.cancel();

        this.state = 0;
        this.state = state;

        animator.setDuration(Math.max(0,
                Math.min(duration - passedDuration, duration)));

        animator.setFloatValues(current, targetFinal);
        animator.start();

        initial = false;
    }

    public void playForward() {
        animate(1);
    }

    public void playReverse() {
        animate(2);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public FadeAnimator getAnimator() {
        return animator;
    }
}
