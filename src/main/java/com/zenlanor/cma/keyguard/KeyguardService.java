package com.zenlanor.cma.keyguard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.keyguard.activity.KeyguardController;
import com.zenlanor.cma.keyguard.listener.NotificationReceiver;
import com.zenlanor.cma.keyguard.password.KeyguardHelper;

/**
 * The lock service, started by KeyguardLauncher while the lock is switched on. It locks when the
 * screen turns off, hides the lock during phone calls, unlocks when an alarm goes off (without a
 * password), and passes caught notifications to the lock screen. It runs in the foreground so
 * the system keeps it.
 */
public class KeyguardService extends Service {
    private static final String CHANNEL_ID = "keyguard";
    private static final int NOTIFICATION_ID = 0x4b47;

    KeyguardController keyguardView;
    /**
     * Set while the lock is hidden for a phone call.
     */
    boolean hiddenForCall;

    private CallMonitor callMonitor;
    private NotificationReceiver notificationReceiver;
    private LockStateObserver lockStateObserver;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                lock();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // this process may not be the one that ran the application's init
        if (AppPreferences.getInstance() == null) {
            AppPreferences.init(this);
        }
        startInForeground();

        keyguardView = new KeyguardController(this);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        notificationReceiver = new NotificationReceiver();
        notificationReceiver.setCallback(keyguardView);
        IntentFilter filter = new IntentFilter("com.zenlanor.cma.keyguard.notification.changed");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, filter);
        }

        callMonitor = new CallMonitor(this, new KeyguardCallbacks(this));

        // The next alarm moves on when an alarm goes off.
        lockStateObserver = new LockStateObserver(this, new Handler());
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.NEXT_ALARM_FORMATTED), false,
                lockStateObserver);
    }

    private void startInForeground() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.keyguard_service_channel), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon
                : android.R.drawable.ic_lock_lock;
        builder.setSmallIcon(icon).setContentTitle(getString(R.string.keyguard_service_running))
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        unregisterReceiver(notificationReceiver);
        getContentResolver().unregisterContentObserver(lockStateObserver);
        callMonitor.release();
        unlock();
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Shows the lock, unless the lock is switched off or a call is going on.
     */
    void lock() {
        if (!KeyguardHelper.isLockEnabled() || callMonitor.inCall) {
            return;
        }
        hiddenForCall = false;
        keyguardView.show();
    }

    void unlock() {
        hiddenForCall = false;
        keyguardView.dismiss();
    }
}
