package com.zenlanor.cma.clauncher;

import com.nineoldandroids.animation.Animator;

/**
 * Clears the owner's entered digits only when the animation ends; a cancel does not.
 */
final class PrivacyViewHideListener implements Animator.AnimatorListener {
	final PrivacyView owner;

	PrivacyViewHideListener(PrivacyView paramPrivacyLayout) {
		owner = paramPrivacyLayout;
	}

	@Override
	public final void onAnimationStart(Animator paramAnimator) {
	}

	@Override
	public final void onAnimationEnd(Animator paramAnimator) {
		owner.clearPassword();
	}

	@Override
	public final void onAnimationCancel(Animator paramAnimator) {
	}

	@Override
	public final void onAnimationRepeat(Animator paramAnimator) {
	}
}
