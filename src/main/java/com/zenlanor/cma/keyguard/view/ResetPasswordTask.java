/*
 * Runnable that, when run, calls goToUnlock(0) on the root held by the password view.
 */
package com.zenlanor.cma.keyguard.view;

final class ResetPasswordTask implements Runnable {
	final KeyguardViewPassword password;

	ResetPasswordTask(KeyguardViewPassword password) {
		super();
		this.password = password;
	}

	public final void run() {
		this.password.root.goToUnlock(0);
	}
}
