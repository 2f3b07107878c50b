package com.zenlanor.cma.recommend;

import android.os.Message;

final class GradeProgressThread extends Thread {
    
    final GradeActivity activity;

    GradeProgressThread(GradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Waits half a second, then sends five step messages (arg1 1 to 5) 200 ms apart, then
            // the star pulse 200 ms after that; the pulse's end brings the hint (message 3).
            sleep(500);
            for (int i = 1; i < 6; i++) {
                Message m = activity.handler.obtainMessage();
                m.what = 1;
                m.arg1 = i;
                activity.handler.sendMessage(m);
                sleep(200);
            }

            Message m = activity.handler.obtainMessage();
            m.what = 2;
            // What 2 follows the last step, so it runs only after all five step messages have been
            // queued.
            activity.handler.sendMessageDelayed(m, 200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
