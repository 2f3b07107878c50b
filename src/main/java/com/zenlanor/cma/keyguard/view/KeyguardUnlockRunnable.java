/*
 * Runs the unlock helper's completion hook with the host's context. ReturnToStartTask hands it to
 * the root as the action that replaces the normal unlock.
 */
package com.zenlanor.cma.keyguard.view;

import com.zenlanor.cma.keyguard.util.UnlockHelper;

final class KeyguardUnlockRunnable implements Runnable {

    final ReturnToStartTask parent;

    KeyguardUnlockRunnable(ReturnToStartTask task) {
        this.parent = task;
    }

    @Override
    public final void run() {
        UnlockHelper.onUnlocked(parent.host.getContext());
    }

}
