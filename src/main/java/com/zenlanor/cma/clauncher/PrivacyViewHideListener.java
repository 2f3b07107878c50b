package com.zenlanor.cma.clauncher;

import com.nineoldandroids.animation.Animator;

/**
 * Calls finishHide on the owner only when the animation ends; a cancel does not.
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
		owner.finishHide();
	}

	@Override
	public final void onAnimationCancel(Animator paramAnimator) {
	}

	@Override
	public final void onAnimationRepeat(Animator paramAnimator) {
	}
}
