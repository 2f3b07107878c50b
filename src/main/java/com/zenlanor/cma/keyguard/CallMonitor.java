package com.zenlanor.cma.keyguard;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Watches the call state and keeps inCall, telling its listener when a call starts and ends.
 */
final class CallMonitor {
    boolean inCall;
    CallListener listener;
    private final TelephonyManager telephonyManager;
    private final CallStateListener stateListener;

    CallMonitor(Context context, CallListener listener) {
        this.listener = listener;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        stateListener = new CallStateListener(this);
        if (telephonyManager != null) {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    void release() {
        if (telephonyManager != null) {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        }
        listener = null;
    }
}
