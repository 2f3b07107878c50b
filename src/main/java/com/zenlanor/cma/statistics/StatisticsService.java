/*
 * Background service that hands each start request to a StatisticsHandler on its own looper
 * thread. onCreate records the user agent and starts the thread. run then prepares the looper and
 * publishes the looper and handler through volatile fields. onStartCommand and onDestroy wait in
 * 100 ms steps until those fields are set, so a request that arrives before the thread is ready is
 * not dropped. Each intent's type and data extras become the message's what and obj, with the
 * start id in arg1.
 */
package com.zenlanor.cma.statistics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class StatisticsService extends Service implements Runnable {
    /**
     * Shared with StatisticsHandler for type 4 reports. The literal "null" stays until onCreate
     * replaces it.
     */
    static String userAgent = "null";
    private volatile Looper looper;
    volatile StatisticsHandler handler;

    @Override
    public void onCreate() {
        // Runs on the main thread, before the worker thread exists.
        userAgent = StatisticsUtils.getUserAgent(getApplicationContext());
        super.onCreate();
        Thread thread = new Thread(null, this, getClass().getName());
        thread.start();
    }

    public static void startStatistics(Context context) {
        Intent intent = new Intent(context, StatisticsService.class);
        intent.putExtra("type", 0);
        context.startService(intent);
    }

    public static void startStatisticsOfType(Context context, int type) {
        Intent intent = new Intent(context, StatisticsService.class);
        intent.putExtra("type", type);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent t, int flags, int startId) {
        if (t != null) {
            // wait until the worker thread has created the handler
            while (handler == null) {
                synchronized (this) {
                    try {
                        this.wait(100);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // A missing type extra reads as 0, which starts the full sequence of follow-up
            // requests.
            int type = t.getExtras().getInt("type");
            String data = t.getExtras().getString("data");
            Message msg = handler.obtainMessage(type);
            msg.arg1 = startId;
            msg.obj = data;
            handler.sendMessage(msg);
            // With redelivery, the system resends this intent if the process is killed before
            // stopSelf is called for it.
            return START_REDELIVER_INTENT;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // wait until the worker thread has prepared its looper
        while (looper == null) {
            synchronized (this) {
                try {
                    this.wait(100);
                } catch (InterruptedException e) {
                }
            }
        }

        looper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {
        Process.setThreadPriority(13);
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new StatisticsHandler(this);
        Looper.loop(); // exits when onDestroy() quits the looper.
    }
}
