/*
 * Pass-through activity that notifies the running Launcher, if there is one, then starts this
 * package's home activity with the incoming intent's flags and closes itself.
 */
package com.zenlanor.cma.clauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class VirtualEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Launcher.getInstance() != null) {
            Launcher.getInstance().onVirtualEntry();
        }
        super.onCreate(savedInstanceState);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        // The new Intent has no categories yet, so the removal changes nothing; only HOME is
        // added.
        i.removeCategory(Intent.CATEGORY_LAUNCHER);
        i.addCategory(Intent.CATEGORY_HOME);
        if (getIntent() != null)
            i.setFlags(getIntent().getFlags());

        // If starting by package throws, it retries with an explicit Launcher component. `finish`
        // runs in every case, even if the retry also throws.
        try {
            i.setPackage(getPackageName());
            startActivity(i);
        } catch (Exception e) {
            i.setComponent(new ComponentName(getApplicationContext(),
                    Launcher.class));
            startActivity(i);
        } finally {
            finish();
        }
    }
}
