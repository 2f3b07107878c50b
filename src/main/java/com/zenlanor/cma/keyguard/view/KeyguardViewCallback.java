/*
 * Single-method callback reporting a visibility change; KeyguardViewRoot implements it for its
 * transparent message.
 */
package com.zenlanor.cma.keyguard.view;

interface KeyguardViewCallback {

	void onVisibilityChanged(boolean visible);

}
