/*
 * Clears the menu's animating flag; MenuAnimationListener posts it 100 ms after an animation ends.
 */
package com.zenlanor.cma.clauncher.menu;

final class ResetAnimatingRunnable implements Runnable {
    final MenuAnimationListener listener;

    ResetAnimatingRunnable(MenuAnimationListener l) {
        listener = l;
    }

    @Override
    public final void run() {
        listener.menu.animating = false;
    }
}
