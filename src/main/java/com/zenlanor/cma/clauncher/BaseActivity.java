/*
 * Registers each activity with the LauncherApplication on create and unregisters it on destroy.
 * The destroyed flag turns true only after the superclass teardown has run.
 */
package com.zenlanor.cma.clauncher;

import android.os.Bundle;

public class BaseActivity extends ActivityBase {

    private LauncherApplication app;
    public boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (LauncherApplication) getApplication();
        if (app != null) {
            app.addActivity(this);
        }

        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        if (this.app != null) {
            this.app.removeActivity(this);
        }

        super.onDestroy();
        destroyed = true;
    }

}
