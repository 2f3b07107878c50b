/*
 * Animation listener for a clock digit that rolls into view; start and repeat do nothing, and only
 * the end of the animation acts on the digit's ImageView.
 */
package com.zenlanor.cma.weather;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Keeps the digit that rolled in shown once its animation ends.
 */
final class IncomingDigitListener implements Animation.AnimationListener {
	final TimeLayer layer;
	private final ImageView digitView;

	IncomingDigitListener(TimeLayer layer, ImageView digitView) {
		this.layer = layer;
		this.digitView = digitView;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The digit is made visible only once the roll has finished, and it keeps that visibility
		// from then on.
		digitView.setVisibility(View.VISIBLE);
	}
}
