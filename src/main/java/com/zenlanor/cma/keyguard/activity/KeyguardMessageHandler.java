package com.zenlanor.cma.keyguard.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlanor.cma.keyguard.model.MissedOwner;

/**
 * Runs the lock activity's requests: 101 (resume) and 102 (reload) read the missed calls and
 * unread SMS into their rows, 103 refreshes the lock's texts.
 */
final class KeyguardMessageHandler extends Handler {
    private final KeyguardActivityImpl activity;

    KeyguardMessageHandler(KeyguardActivityImpl activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 101:
        case 102:
            MissedOwner owner = new MissedOwner(activity);
            activity.handleSmsInfo(owner.loadMissedCalls());
            activity.handleCallInfo(owner.loadUnreadSms());
            break;
        case 103:
            activity.refreshKeyguard();
            break;
        default:
            break;
        }
    }
}
