/*
 * Makes the layer's sliceIconB visible and starts the supplied animation on it. Visibility is set
 * first so the animation plays on a shown view.
 */
package com.zenlanor.cma.weather;

import android.view.View;
import android.view.animation.Animation;

final class ShowSecondViewRunnable implements Runnable {
	final TimeWeatherLayer layer;
	private final Animation animation;

	ShowSecondViewRunnable(TimeWeatherLayer layer, Animation animation) {
		this.layer = layer;
		this.animation = animation;
	}

	public final void run() {
		this.layer.sliceIconB.setVisibility(View.VISIBLE);
		this.layer.sliceIconB.startAnimation(this.animation);
	}
}
