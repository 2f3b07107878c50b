package com.zenlanor.cma.keyguard.activity;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.cma.keyguard.listener.NotificationCallback;
import com.zenlanor.cma.keyguard.notification.NotificationEntry;

/**
 * The lock service's handle on the lock screen, which is KeyguardActivityImpl. show() locks,
 * hide() takes the lock out of sight while it stays locked (during a call), and the lock is
 * dismissed when the user unlocks or the service unlocks it. Notifications go to the lock on
 * screen.
 */
public final class KeyguardController implements NotificationCallback {
    /**
     * The controller of the running lock service, which the lock activity reports to.
     */
    private static KeyguardController current;

    private final Context context;
    private KeyguardHostActivity host;
    private boolean showing;
    private boolean hiding;

    public KeyguardController(Context context) {
        this.context = context;
        current = this;
    }

    static void attach(KeyguardHostActivity activity) {
        if (current != null) {
            current.host = activity;
        }
    }

    /**
     * The lock activity is gone: unless hide() closed it, the lock was dismissed.
     */
    static void detach(KeyguardHostActivity activity) {
        if (current != null && current.host == activity) {
            current.host = null;
            if (!current.hiding) {
                current.showing = false;
            }
            current.hiding = false;
        }
    }

    /**
     * Locks: opens the lock screen unless it is already open.
     */
    public void show() {
        showing = true;
        if (host == null) {
            Intent intent = new Intent(context, KeyguardActivityImpl.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * Closes the lock screen but stays locked, so show() brings it back.
     */
    public void hide() {
        if (host != null) {
            hiding = true;
            host.finish();
        }
    }

    /**
     * Lets go of the closed lock screen.
     */
    public void release() {
        host = null;
        hiding = false;
    }

    /**
     * Whether the phone is locked, even while the lock screen is hidden.
     */
    public boolean isShowing() {
        return showing;
    }

    public void refresh() {
        if (host != null) {
            host.requestRefresh();
        }
    }

    /**
     * Unlocks: closes the lock screen for good.
     */
    public void dismiss() {
        showing = false;
        if (host != null) {
            host.finish();
        }
        release();
    }

    @Override
    public void onNotification(NotificationEntry entry) {
        if (host != null) {
            host.onNotificationChanged(entry);
        }
    }
}
