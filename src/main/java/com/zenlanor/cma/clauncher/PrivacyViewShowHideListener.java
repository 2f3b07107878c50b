/*
 * Drives a PrivacyView transition: appList becomes visible when the animation starts, and
 * contentView is set to GONE when it ends.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class PrivacyViewShowHideListener implements Animator.AnimatorListener {
	  final PrivacyView owner;

	  PrivacyViewShowHideListener(final PrivacyView owner) { this.owner = owner; }
	  @Override public final void onAnimationStart(final Animator animator) { owner.appList.setVisibility(View.VISIBLE); }
	  @Override public final void onAnimationRepeat(final Animator animator) { }
	  @Override public final void onAnimationEnd(final Animator animator) { owner.contentView.setVisibility(View.GONE); }
	  /**
	   * A cancel changes nothing, so contentView keeps whatever visibility it had when the
	   * animation was cancelled.
	   */
	  @Override public final void onAnimationCancel(final Animator animator) { }
}
