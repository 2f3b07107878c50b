/*
 * Sets the owner's scrolling flag when a wheel starts scrolling and clears it when a wheel stops.
 * All four wheels share this one instance.
 */
package com.zenlanor.cma.wheelwidget;

import com.zenlanor.cma.wheel.widget.WheelScrollListener;

/**
 * Wheel scrolled listener.
 */
final class ScrollStateListener implements WheelScrollListener {
    final wheelWidgetLayout owner;
	ScrollStateListener(wheelWidgetLayout param) {
		this.owner = param;
	}

	@Override
	public final void onScrollStart() {
		this.owner.scrolling = true;
	}

	@Override
	public final void onScrollStop() {
		this.owner.scrolling = false;
	}
}
