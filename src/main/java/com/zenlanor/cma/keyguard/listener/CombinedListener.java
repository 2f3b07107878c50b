/*
 * Joins five listener interfaces and adds show and hide callbacks.
 */
package com.zenlanor.cma.keyguard.listener;

public interface CombinedListener extends BatteryListener, ChangeListener,
		ContentListener, UnlockListener, StateListener {
	void onShow();

	void onHide();
}
