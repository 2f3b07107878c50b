/*
 * Receives posted and removed status-bar notifications and, for packages named in the
 * colon-separated list from KeyguardHelper.getMsgString(), rebroadcasts them to this app as a
 * notification-changed intent. Posted notifications carry type 1 with the package, post time,
 * content intent and a line of text. Removals carry type 2 with only the package. Both broadcasts
 * are limited to this app's own package, and the phone and MMS packages are never forwarded on
 * posting.
 */
package com.zenlanor.cma.keyguard.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.zenlanor.cma.keyguard.password.KeyguardHelper;

import java.util.Arrays;

@SuppressLint("NewApi")
public class KeyguardNotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Matching is exact and per entry: with a list of "com.a:com.b", package "com.b" matches,
        // but with "com.a: com.b" it does not, because the space is kept.
        boolean isInList = false;
        if (sbn != null) {
            String packageName = sbn.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                String list = KeyguardHelper.getMsgString();
                if (!TextUtils.isEmpty(list)) {
                    String[] mStrArr = list.split(":");
                    if (mStrArr != null && mStrArr.length > 0) {
                        for (String str : mStrArr) {
                            if (packageName.equals(str)) {
                                isInList = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (isInList) {
            long time = sbn.getPostTime();
            String pac = sbn.getPackageName();
            if (!KeyguardHelper.getPhonePackage().equals(pac) && !KeyguardHelper.getMmsPackage().equals(pac)) {
                Notification notification = sbn.getNotification();
                if (notification != null) {
                    CharSequence text = notification.tickerText;
                    // tickerText is mostly unset since API 21: the title and text stand in for it
                    if (text == null && notification.extras != null) {
                        text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
                        if (text == null) {
                            text = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
                        }
                    }
                    // A notification with no ticker, text or title gives an empty string rather
                    // than null, so receivers always get a content extra.
                    String msgContent = text == null ? "" : text.toString();
                    PendingIntent intent = notification.contentIntent;

                    Intent i = new Intent("com.zenlanor.cma.keyguard.notification.changed");
                    i.setPackage(getPackageName());
                    i.putExtra("notify_msg_package_name", pac);
                    i.putExtra("notify_msg_time", time);
                    i.putExtra("notify_msg_intent", intent);
                    i.putExtra("notify_msg_content", msgContent);
                    // Type 1 marks an arrival; onNotificationRemoved sends type 2 on the same
                    // action.
                    i.putExtra("notify_msg_type", 1);
                    // A failed broadcast is only logged, so it never escapes the listener
                    // callback.
                    try {
                        getBaseContext().sendBroadcast(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * The lock screen drops the package's row when its notification goes.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        String list = KeyguardHelper.getMsgString();
        // Nothing is sent for a null notification, an empty list or a package not in the list; as
        // when posting, an entry must equal the package exactly.
        if (sbn == null || TextUtils.isEmpty(list)
                || !Arrays.asList(list.split(":")).contains(sbn.getPackageName())) {
            return;
        }
        Intent i = new Intent("com.zenlanor.cma.keyguard.notification.changed");
        i.setPackage(getPackageName());
        i.putExtra("notify_msg_package_name", sbn.getPackageName());
        i.putExtra("notify_msg_type", 2);
        try {
            getBaseContext().sendBroadcast(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
