/*
 * Receives each notification entry built by NotificationReceiver.
 */
package com.zenlanor.cma.keyguard.listener;

import com.zenlanor.cma.keyguard.notification.NotificationEntry;

public interface NotificationCallback {
    void onNotification(NotificationEntry entry);
}
