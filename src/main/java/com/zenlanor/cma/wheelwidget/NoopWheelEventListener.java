/*
 * Event listener attached to every wheel; it holds its owner and declares no handlers.
 */
package com.zenlanor.cma.wheelwidget;

import com.zenlanor.cma.wheel.widget.WheelEventListener;

/**
 * Wheel event listener.
 */
final class NoopWheelEventListener implements WheelEventListener {
    final wheelWidgetLayout owner;
	NoopWheelEventListener(wheelWidgetLayout param) {
		this.owner = param;
	}
}
