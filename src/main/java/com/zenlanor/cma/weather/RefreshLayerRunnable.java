/*
 * Recomputes the time-and-weather layer's colours when run.
 */
package com.zenlanor.cma.weather;

final class RefreshLayerRunnable implements Runnable {
	final TimeWeatherLayer layer;

	RefreshLayerRunnable(TimeWeatherLayer layer) {
		this.layer = layer;
	}

	public final void run() {
		layer.updateColors();
	}
}
