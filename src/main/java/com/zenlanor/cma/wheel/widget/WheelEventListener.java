package com.zenlanor.cma.wheel.widget;

/**
 * Listener registered on a WheelView for its events; it has no callbacks of its own.
 */
public interface WheelEventListener {
}
