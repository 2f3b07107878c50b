package com.zenlanor.cma.clauncher;

import android.os.Handler;
import android.os.SystemClock;

/**
 * One-shot timer on the main thread: once armed with setAlarm, it calls its FolderAction after
 * the delay unless cancelled first. Re-arming moves the deadline.
 */
public class DelayedTimer implements Runnable {
    /**
     * The handler runs on the looper of the thread that creates the timer.
     */
    private final Handler handler = new Handler();
    private FolderAction listener;
    private long alarmTime;
    private boolean pending = false;
    private boolean posted = false;

    public DelayedTimer() {
    }

    public void setOnAlarmListener(FolderAction listener) {
        this.listener = listener;
    }

    /** Arms the timer to fire after delay ms. */
    public void setAlarm(long delay) {
        long currentTime = SystemClock.uptimeMillis();
        pending = true;
        alarmTime = currentTime + delay;
        // Only one post is queued at a time. A later deadline is waited out in run. A shorter
        // delay set while a post is queued still waits for that post.
        if (!posted) {
            handler.postDelayed(this, delay);
            posted = true;
        }
    }

    public void cancel() {
        // 0 makes the queued run do nothing. The post itself stays queued.
        alarmTime = 0;
        pending = false;
    }

    /** Whether the timer is armed and has not fired yet. */
    public boolean isRunning() {
        return pending;
    }

    @Override
    public void run() {
        // Cleared first, so a setAlarm from the listener queues a new post.
        posted = false;
        if (alarmTime != 0) {
            long currentTime = SystemClock.uptimeMillis();
            if (alarmTime > currentTime) {
                // The deadline moved later: wait for the rest.
                handler.postDelayed(this, Math.max(0, alarmTime - currentTime));
                posted = true;
            } else {
                pending = false;
                if (listener != null) {
                    listener.perform();
                }
            }
        }
    }
}
