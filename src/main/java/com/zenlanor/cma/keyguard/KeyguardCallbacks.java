/*
 * Forwards lock, unlock and refresh requests to the keyguard service, and hides the keyguard view
 * for the length of a call. The screenLocked flag makes repeated call starts act once, and the
 * service's hiddenForCall flag records whether the end of the call should bring the view back.
 */
package com.zenlanor.cma.keyguard;

final class KeyguardCallbacks implements CallListener {
	final KeyguardService service;
	boolean screenLocked;

	KeyguardCallbacks(KeyguardService service) {
		this.service = service;
		screenLocked = false;
	}

	@Override
	public final void onUnlock() {
		service.unlock();
	}

	@Override
	public final void onLock() {
		service.lock();
	}

	@Override
	public final void onRefresh() {
		if (service.keyguardView != null && service.keyguardView.isShowing()) {
			service.keyguardView.refresh();
		}
	}

	@Override
	public final void onCallStarted() {
		// Ringing followed by off-hook both arrive here, but only the first one hides the view.
		if (!screenLocked) {
			screenLocked = true;
			if (service.keyguardView != null && service.keyguardView.isShowing()) {
				service.hiddenForCall = true;
				service.keyguardView.hide();
				service.keyguardView.release();
			} else {
				service.hiddenForCall = false;
			}
		}
	}

	@Override
	public final void onCallEnded() {
		screenLocked = false;
		// The view is shown again only if a call start hid it.
		if (service.hiddenForCall) {
			service.hiddenForCall = false;
			if (service.keyguardView != null && service.keyguardView.isShowing()) {
				service.keyguardView.show();
				service.keyguardView.refresh();
			}
		}
	}
}
