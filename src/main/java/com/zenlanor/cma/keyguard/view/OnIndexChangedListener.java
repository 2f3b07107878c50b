/*
 * Listener interface notified with the new index on each change.
 */
package com.zenlanor.cma.keyguard.view;

public interface OnIndexChangedListener {
	void onIndexChanged(int index);
}
