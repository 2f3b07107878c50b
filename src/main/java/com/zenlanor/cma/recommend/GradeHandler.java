/*
 * Runs the grade screen's star animation steps on the handler's thread. Message 1 selects stars up
 * to arg1, message 2 pulses the stars and message 3 shows the sign.
 */
package com.zenlanor.cma.recommend;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class GradeHandler extends Handler {

    final GradeActivity activity;

    /**
     * The weak reference wraps the second constructor argument. While it is held, messages act on
     * the first.
     */
    private final WeakReference<GradeActivity> ref;

    public GradeHandler(GradeActivity activity, GradeActivity service) {
        this.activity = activity;
        ref = new WeakReference<GradeActivity>(service);
    }

    @Override
    public final void handleMessage(Message msg) {
        GradeActivity activity = ref.get();

        // Once the referenced activity has been collected, every message is dropped.
        if (activity != null) {
            switch (msg.what) {
            case 1:
                this.activity.setStarSelected(msg.arg1);
                break;
            case 2:
                GradeActivity.pulseStars(this.activity);
                break;
            case 3:
                GradeActivity.showGiveSign(this.activity);
                break;
            }
        }
    }
}
