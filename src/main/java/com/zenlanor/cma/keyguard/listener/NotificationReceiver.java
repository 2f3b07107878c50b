/*
 * Turns the custom notification-changed broadcast into a NotificationEntry and passes it to the
 * callback. Type 2 broadcasts carry only a package name and are forwarded as such. Any other type
 * is enriched with the app's icon and label from the package manager, plus the content, time and
 * PendingIntent extras. Entries built while no callback is set are dropped.
 */
package com.zenlanor.cma.keyguard.listener;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenlanor.cma.keyguard.notification.NotificationEntry;
import com.zenlanor.cma.keyguard.password.KeyguardHelper;

public final class NotificationReceiver extends BroadcastReceiver {
    private NotificationCallback callback;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && "com.zenlanor.cma.keyguard.notification.changed".equals(intent.getAction())) {
            final String packageName = intent.getStringExtra("notify_msg_package_name");
            // A missing type extra counts as 1, so it takes the full path below.
            final int type = intent.getIntExtra("notify_msg_type", 1);
            final NotificationEntry entry;

            if (type == 2) {
                entry = new NotificationEntry();
                entry.packageName = packageName;
                entry.type = 2;

                if (callback != null) {
                    callback.onNotification(entry);
                    final String message = "NotificationReceiver " + entry.toString();
                }

                return;
            }

            final PendingIntent pending = (PendingIntent) intent.getParcelableExtra("notify_msg_intent");
            // A missing time falls back to the moment the broadcast is received.
            final long time = intent.getLongExtra("notify_msg_time", System.currentTimeMillis());
            final String content = intent.getStringExtra("notify_msg_content");

            Drawable drawable;
            String name;
            final PackageManager pm = context.getPackageManager();
            try {
                // Throws NameNotFoundException for a package that is not installed. The catch
                // below then drops the broadcast, so no entry reaches the callback.
                drawable = pm.getApplicationIcon(packageName);

                // the phone app shows the dialer icon instead of its own
                if (packageName.equals(KeyguardHelper.getPhonePackage())) {
                    final Bitmap bitmap = KeyguardHelper.getDialIcon(context);
                    drawable = bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
                }

                name = (String) pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));

                entry = new NotificationEntry();
                entry.packageName = packageName;
                entry.appLabel = name;
                entry.content = content;
                // The count is always 1 for an entry built here.
                entry.count = 1;
                entry.time = time;
                entry.summary = "";
                entry.icon = drawable;
                entry.pendingIntent = pending;
                entry.type = type;

                if (callback != null) {
                    callback.onNotification(entry);
                    final String message = "NotificationReceiver " + entry.toString();
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void setCallback(NotificationCallback callback) {
        // Ignored while a callback is held, so the first one set stays.
        if (this.callback == null) {
            this.callback = callback;
        }
    }
}
