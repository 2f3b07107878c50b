/*
 * Contract with three callbacks: confirm, cancel, and a readiness check.
 */
package com.zenlanor.cma.keyguard.view;

public interface ConfirmCallback {
	void onConfirm();

	void onCancel();

	boolean isReady();
}
