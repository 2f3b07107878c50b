/*
 * Sends the host's default keyguard view to unlock with argument 0; HostSwipeListener posts it
 * after a dismissal.
 */
package com.zenlanor.cma.keyguard.view;

final class HostResetRunnable implements Runnable {

    final HostSwipeListener listener;

    HostResetRunnable(HostSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.host.getKeyguardViewDefault().goToUnlock(0);
    }

}
