/*
 * Used by AnimationWrapper.addListener when the nineoldandroids backend is active, in the same way
 * AnimatorListenerBridge serves platform animators. Each listener method calls the callback method
 * of the same name with the stored wrapper and ignores the Animator argument, so callers see the
 * same object whichever backend runs.
 */
package com.zenlanor.cma;

import com.nineoldandroids.animation.Animator;

/**
 * Forwards nineoldandroids listener events to an AnimatorCallback.
 */
final class NineOldListenerBridge implements Animator.AnimatorListener {
	final AnimationWrapper wrapper;
	private final AnimatorCallback callback;

	NineOldListenerBridge(AnimationWrapper enterDrawerAnimatorWrapperInterface,
			AnimatorCallback animatorCallback) {
		wrapper = enterDrawerAnimatorWrapperInterface;
		callback = animatorCallback;
	}

	@Override
	public final void onAnimationStart(Animator paramAnimator) {
		callback.onStart(wrapper);
	}

	@Override
	public final void onAnimationRepeat(Animator paramAnimator) {
		callback.onRepeat(wrapper);
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		callback.onEnd(wrapper);
	}

	@Override
	public final void onAnimationCancel(Animator paramAnimator) {
		callback.onCancel(wrapper);
	}
}
