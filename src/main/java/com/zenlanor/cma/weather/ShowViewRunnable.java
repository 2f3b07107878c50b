/*
 * Makes the layer's sliceIconA visible and starts the supplied animation on it. Visibility is set
 * first so the animation plays on a shown view.
 */
package com.zenlanor.cma.weather;

import android.view.View;
import android.view.animation.Animation;

final class ShowViewRunnable implements Runnable {
	final TimeWeatherLayer layer;
	private final Animation animation;

	ShowViewRunnable(TimeWeatherLayer layer, Animation animation) {
		this.layer = layer;
		this.animation = animation;
	}

	public final void run() {
		this.layer.sliceIconA.setVisibility(View.VISIBLE);
		this.layer.sliceIconA.startAnimation(this.animation);
	}
}
