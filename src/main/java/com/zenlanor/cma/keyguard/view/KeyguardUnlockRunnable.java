package com.zenlanor.cma.keyguard.view;

import com.zenlanor.cma.keyguard.helper.KeyguardHelper;

final class KeyguardUnlockRunnable implements Runnable {

    final ReturnToStartTask parent;

    KeyguardUnlockRunnable(ReturnToStartTask task) {
        this.parent = task;
    }

    @Override
    public final void run() {
        // Unlocks with the host's context, reached through the task that created this.
        KeyguardHelper.unlock(parent.host.getContext());
    }

}
