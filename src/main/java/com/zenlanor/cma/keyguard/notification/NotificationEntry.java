package com.zenlanor.cma.keyguard.notification;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

/**
 * One row of the lock screen's notification list: an app notification, or the missed-call or
 * unread-SMS row. type 1 adds or updates the row of packageName, type 2 removes it.
 */
public final class NotificationEntry {
    public String packageName;
    public String appLabel;
    public String content;
    public int count;
    public long time;
    public String summary;
    public Drawable icon;
    public PendingIntent pendingIntent;
    /**
     * New entries default to add-or-update; set 2 to remove the row of packageName.
     */
    public int type = 1;
    /**
     * 101 marks a missed-call or unread-SMS row.
     */
    public int flags;

    /**
     * Debug text only: summary, icon and pendingIntent are left out.
     */
    @Override
    public String toString() {
        return "packageName : " + packageName + ", appLabel : " + appLabel + ", content : "
                + content + ", count : " + count + ", time : " + time + ", type : " + type
                + ", flags : " + flags;
    }
}
