/*
 * Records ordering inside an AnimatorSetWrapper. The constructor calls play on the wrapped set
 * with one animation, and each with call makes one more animation start together with it. Both
 * steps read the animator field chosen by useNativeAnimator, and with returns this so calls chain.
 */
package com.zenlanor.cma;

import android.animation.AnimatorSet;

/**
 * This class is a wrapper of {@link android.animation.AnimatorSet.Builder} and
 * {@link com.nineoldandroids.animation.AnimatorSet.Builder} in order to invoke android native method more likely.
 * 
 */
public final class AnimatorBuilderWrapper {

	AnimatorSet.Builder builder;
	com.nineoldandroids.animation.AnimatorSet.Builder builder2;
	final AnimatorSetWrapper owner;

	/**
	 * Only the builder for the active backend is created; the other stays null.
	 */
	public AnimatorBuilderWrapper(AnimatorSetWrapper animatorSetWrapper,
			AnimationWrapper animationWrapper) {
		owner = animatorSetWrapper;
		if (AnimatorSetWrapper.useNativeAnimator) {
			builder = ((AnimatorSet) animatorSetWrapper.nativeAnimator)
					.play(animationWrapper.nativeAnimator);
		} else {
			builder2 = ((com.nineoldandroids.animation.AnimatorSet) animatorSetWrapper.nineOldAnimator)
					.play(animationWrapper.nineOldAnimator);
		}
	}

	public final AnimatorBuilderWrapper with(AnimationWrapper animationWrappers) {
		if (AnimatorSetWrapper.useNativeAnimator) {
			builder.with(animationWrappers.nativeAnimator);
		} else {
			builder2.with(animationWrappers.nineOldAnimator);
		}
		return this;
	}
}
