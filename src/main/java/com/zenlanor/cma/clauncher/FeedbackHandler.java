package com.zenlanor.cma.clauncher;

import android.os.Handler;
import android.os.Message;

import com.cma.skylauncher.lite.R;

/**
 * Shows the outcome of a feedback send on the UI thread: 5 nothing entered, 4 sent, 2 close the
 * screen (a second after 4), 3 refused by the server, 1 not reachable.
 */
final class FeedbackHandler extends Handler {
    final UserFeedBack activity;

    FeedbackHandler(UserFeedBack activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The codes must match what the sender posts. Unknown codes are ignored.
        switch (msg.what) {
            case 5:
                activity.showToast(R.string.userfeedback_commit_warning);
                break;
            case 4:
                activity.showToast(R.string.userfeedback_send_success);
                break;
            // The sender posts this a second after 4, so the success toast is queued before the
            // screen closes.
            case 2:
                activity.finish();
                break;
            case 3:
                activity.showToast(R.string.userfeedback_send_failure);
                break;
            case 1:
                activity.showToast(R.string.network_unavailable);
                break;
            default:
                break;
        }
    }
}
