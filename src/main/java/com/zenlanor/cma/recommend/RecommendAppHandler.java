/*
 * Turns queued messages into dialogs on the recommend app activity. The message's what value picks
 * dialog 1, 2 or 3. Any other value is ignored.
 */
package com.zenlanor.cma.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class RecommendAppHandler extends Handler {
    /**
     * The activity whose dialogs this handler shows.
     */
    final RecommendAppActivity activity;

    RecommendAppHandler(RecommendAppActivity recommendAppActivity) {
        activity = recommendAppActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        // Show dialog 1 with the recommend data carried by the message.
        case 1:
            // Skips the dialog once the activity is finishing, so no dialog is attached to a
            // window that is going away.
            if (!activity.isFinishing()) {
                Bundle bundle = new Bundle();
                // message.obj must be a RecommendData, or the cast throws. It travels to dialog
                // creation in a Bundle under the key "data".
                bundle.putParcelable("data", (RecommendAppActivity.RecommendData) message.obj);
                activity.showDialog(1, bundle);
            }

            break;

        // Dialogs 2 and 3 carry no arguments, so a null Bundle is passed.
        case 2:
            if (!activity.isFinishing()) {
                activity.showDialog(2, null);
            }

            break;

        case 3:
            if (!activity.isFinishing()) {
                activity.showDialog(3, null);
            }

            break;
        }
    }
}
