/*
 * Sets up the root so its next unlock runs the unlock helper instead of the normal path, then
 * scrolls the host back to its first page.
 */
package com.zenlanor.cma.keyguard.view;

final class ReturnToStartTask implements Runnable {

    final KeyguardViewHost2 host;
    ReturnToStartTask(KeyguardViewHost2 host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (host.root != null) {
            host.root.setPendingAction(new KeyguardUnlockRunnable(this));
        }
        host.scrollToFirstPage();
    }

}
