package com.zenlanor.cma.keyguard;

/**
 * A simple listener interface for unlock, lock and refresh requests.
 * 
 * 
 */
public interface KeyguardListener2 {

	/**
	 * Callback method used to unlock a locked screen.
	 */
	void onUnlock();

	/**
	 * Callback method used to lock an unlocked screen.
	 */
	void onLock();

	/**
	 * Asks the listener to redraw the lock view's contents.
	 */
	void onRefresh();

}
