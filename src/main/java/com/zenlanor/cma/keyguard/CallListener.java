package com.zenlanor.cma.keyguard;

/**
 * Told when a phone call starts (ringing or off-hook) and when the phone is idle again.
 */
interface CallListener extends KeyguardListener2 {

    void onCallStarted();

    void onCallEnded();
}
