package com.zenlanor.cma.keyguard;

/**
 * What a lock view asks of its host: unlock, or unlock and then run an action.
 */
public interface KeyguardListener {

    /**
     * @param type 0 unlocks, 1 unlocks into the camera
     */
    void goToUnlock(int type);

    void runAfterUnlock(Runnable runnable);
}
