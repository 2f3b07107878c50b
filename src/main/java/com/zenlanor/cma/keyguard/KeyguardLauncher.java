package com.zenlanor.cma.keyguard;

import android.content.Context;
import android.content.Intent;

/**
 * Used to launch keyguard service.
 * 
 * 
 */
public final class KeyguardLauncher {

    /**
     * Launches the keyguard service.
     * 
     * @param context
     *            the context used to start the service
     */
    public static void launch(Context context) {
        // The action string lets the service tell this start request apart from other intents.
        Intent serviceIntent = new Intent(context, KeyguardService.class);
        serviceIntent.setAction("com.zenlanor.cma.keyguard.default.lockscreen");
        context.startService(serviceIntent);
    }
}
