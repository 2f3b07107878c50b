/*
 * Makes a given view visible as soon as an animation starts, so the view is on screen for the
 * whole animation; repeat and end do nothing, and the stored owner is not read here.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;
import android.view.animation.Animation;

final class ShowViewAnimationListener implements
		Animation.AnimationListener {
	final PrivacyView owner;
	private final View view;
	ShowViewAnimationListener(final PrivacyView owner, final View view) {
		this.owner = owner;
		this.view = view;
	}
	@Override
	public final void onAnimationStart(final Animation animation) {
		this.view.setVisibility(View.VISIBLE);
	}
	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}
	@Override
	public final void onAnimationEnd(final Animation animation) {
	}
}
