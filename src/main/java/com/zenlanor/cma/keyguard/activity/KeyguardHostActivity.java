package com.zenlanor.cma.keyguard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;

import com.zenlanor.cma.keyguard.notification.NotificationEntry;

/**
 * The lock activity's frame: tells the lock of screen on/off, date and time changes, new calls
 * and messages, and of being shown and hidden, and reports itself to KeyguardController while it
 * lives.
 */
abstract class KeyguardHostActivity extends KeyguardLockActivity {

    private boolean hostReady;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                onLockStateChanged(true, 0);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onLockStateChanged(false, 0);
                // the next wake starts from the lock's first state
                resetKeyguard();
            } else {
                refreshKeyguard();
            }
        }
    };

    private final ContentObserver messageObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            requestReload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(screenReceiver, filter);
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true,
                messageObserver);
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
                messageObserver);
        hostReady = true;
        KeyguardController.attach(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onKeyguardShown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onKeyguardHidden();
    }

    @Override
    protected void onDestroy() {
        hostReady = false;
        KeyguardController.detach(this);
        unregisterReceiver(screenReceiver);
        getContentResolver().unregisterContentObserver(messageObserver);
        super.onDestroy();
    }

    /**
     * True from creation until destruction.
     */
    final boolean isHostReady() {
        return hostReady;
    }

    /**
     * @param lockscreen true when the screen turns on
     */
    public abstract void onLockStateChanged(boolean lockscreen, int value);

    /**
     * The date or time changed.
     */
    public abstract void refreshKeyguard();

    public abstract void resetKeyguard();

    public abstract void onKeyguardShown();

    public abstract void onKeyguardHidden();

    /**
     * The missed calls or messages may have changed.
     */
    public abstract void requestReload();

    public abstract void requestRefresh();

    public abstract void onNotificationChanged(NotificationEntry entry);
}
