/*
 * Reacts to a watched content change by unlocking the keyguard service, but only when no password
 * is set. If a password is set, the screen stays locked and the change is only logged.
 */
package com.zenlanor.cma.keyguard;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import com.zenlanor.cma.keyguard.password.PasswordManager;

final class LockStateObserver extends ContentObserver {
    final KeyguardService service;

    public LockStateObserver(KeyguardService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (!PasswordManager.isPasswordSet()) {
            Log.d("lockdev", "闹钟响了，无密码状态，解锁");
            service.unlock();
        } else {
            Log.d("lockdev", "闹钟响了，有密码状态，不解锁");
        }
    }
}
