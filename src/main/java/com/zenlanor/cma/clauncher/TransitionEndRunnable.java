package com.zenlanor.cma.clauncher;

/**
 * Shortly after the drawer was shown without animation: its bottom menu works again.
 */
final class TransitionEndRunnable implements Runnable {
    final AppsCustomizeHost host;

    TransitionEndRunnable(AppsCustomizeHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // bottomMenu may be null when this runs.
        if (host.bottomMenu != null) {
            host.bottomMenu.disabled = false;
        }
    }
}
