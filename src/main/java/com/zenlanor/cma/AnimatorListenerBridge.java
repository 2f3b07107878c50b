/*
 * Created by AnimationWrapper.addListener on the platform backend. Each Animator event calls the
 * matching AnimatorCallback method with the stored wrapper instead of the raw Animator, so
 * callback code is the same on either backend.
 */
package com.zenlanor.cma;

import android.animation.Animator;

final class AnimatorListenerBridge implements Animator.AnimatorListener {

	final AnimationWrapper wrapper;
	private final AnimatorCallback callback;

	AnimatorListenerBridge(AnimationWrapper enterDrawerAnimatorWrapperInterface, AnimatorCallback animatorCallback) {
		this.wrapper = enterDrawerAnimatorWrapperInterface;
		callback = animatorCallback;
	}

	@Override
	public final void onAnimationStart(Animator animator) {
		callback.onStart(wrapper);
	}

	@Override
	public final void onAnimationRepeat(Animator animator) {
		callback.onRepeat(wrapper);
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		callback.onEnd(wrapper);
	}

	@Override
	public final void onAnimationCancel(Animator animator) {
		callback.onCancel(wrapper);
	}
}
