package com.zenlanor.cma.clauncher;

import android.content.ContentProviderClient;

/**
 * The app's application class as the host runs it. On a device the app's content provider is
 * created before Application.onCreate (the launcher reads that order); Robolectric creates
 * providers on first use, so the provider is asked for first. Robolectric also calls onTerminate
 * after each test, and the app's own onTerminate ends the process, which would end the test JVM.
 */
public class HostLauncherApplication extends LauncherApplication {

    @Override
    public void onCreate() {
        ContentProviderClient client = getContentResolver().acquireContentProviderClient(
                "com.cma.skylauncher.lite.settings");
        if (client != null) {
            client.release();
        }
        super.onCreate();
    }

    @Override
    public void onTerminate() {
    }
}
