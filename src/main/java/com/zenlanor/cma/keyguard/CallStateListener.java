/*
 * Turns telephony call states into the owner's in-call flag and listener calls. Idle clears the
 * flag and reports an end, while ringing and off-hook both set it and report a start.
 */
package com.zenlanor.cma.keyguard;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * A listener used to know when a phone call starts or ends.
 * 
 * 
 */
final class CallStateListener extends PhoneStateListener {

    final CallMonitor owner;

    CallStateListener(CallMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Any other state code leaves the flag unchanged and notifies no one.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                owner.inCall = false;
                // With no listener attached, only the flag is updated.
                if (owner.listener != null) {
                    owner.listener.onCallEnded();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                owner.inCall = true;
                if (owner.listener != null) {
                    owner.listener.onCallStarted();
                }
                break;
            // An answered call goes from ringing to off-hook, so a start is reported twice and
            // listeners must tolerate the repeat.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                owner.inCall = true;
                if (owner.listener != null) {
                    owner.listener.onCallStarted();
                }
                break;
            default:
                break;
        }
    }
}
