package com.zenlanor.cma.keyguard.util;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * What follows an unlock into the camera: opens the camera app.
 */
public final class UnlockHelper {

    private UnlockHelper() {
    }

    public static void onUnlocked(Context context) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // Needed because the context need not be an activity, and startActivity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start the camera, such as no app taking the intent, is logged and
        // ignored.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no camera app
            e.printStackTrace();
        }
    }
}
