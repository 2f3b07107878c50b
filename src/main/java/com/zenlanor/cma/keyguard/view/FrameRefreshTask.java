/*
 * Runnable that calls printDigits on the password frame it was constructed with each time it runs.
 */
package com.zenlanor.cma.keyguard.view;

final class FrameRefreshTask implements Runnable {
	final KeyguardViewPasswordFrame frame;

	FrameRefreshTask(KeyguardViewPasswordFrame frame) {
		super();
		this.frame = frame;
	}

	public final void run() {
		this.frame.printDigits();
	}
}
