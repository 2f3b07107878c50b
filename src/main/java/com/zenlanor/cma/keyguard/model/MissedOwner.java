package com.zenlanor.cma.keyguard.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

/**
 * Reads the missed calls not yet seen and the unread SMS, for the lock screen's two fixed rows.
 * The items it builds keep it as their owner.
 */
public final class MissedOwner {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private final Context context;

    public MissedOwner(Context context) {
        this.context = context;
    }

    /**
     * The count of new missed calls, with the time and number of the latest one; a count of 0
     * when there are none or the call log cannot be read.
     */
    public MissedCallItem loadMissedCalls() {
        MissedCallItem item = new MissedCallItem(this);
        item.type = 1;
        Cursor cursor = query(CallLog.Calls.CONTENT_URI,
                new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DATE },
                CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" },
                CallLog.Calls.DATE + " DESC");
        if (cursor != null) {
            try {
                item.missedCount = cursor.getCount();
                if (cursor.moveToFirst()) {
                    item.callNumber = cursor.getString(0);
                    item.missedTime = cursor.getLong(1);
                }
            } finally {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * The count of unread inbox messages, with the time and text of the latest one.
     */
    public MissedSmsItem loadUnreadSms() {
        MissedSmsItem item = new MissedSmsItem(this);
        item.type = 2;
        Cursor cursor = query(SMS_INBOX, new String[] { "body", "date" }, "read=?",
                new String[] { "0" }, "date DESC");
        if (cursor != null) {
            try {
                item.missedCount = cursor.getCount();
                if (cursor.moveToFirst()) {
                    item.messageContent = cursor.getString(0);
                    item.missedTime = cursor.getLong(1);
                }
            } finally {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Null when the provider is missing or the permission is not granted.
     */
    private Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String order) {
        try {
            ContentResolver resolver = context.getContentResolver();
            return resolver.query(uri, projection, selection, args, order);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
