/*
 * Launches the tapped app by its component name, then closes the picker.
 */
package com.zenlanor.cma.clauncher.latestinstalled;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zenlanor.cma.clauncher.AppInfo;

final class LatestInstalledItemClickListener implements OnItemClickListener {
    final LatestInstalledActivity activity;

    LatestInstalledItemClickListener(LatestInstalledActivity latestinstalledactivity) {
        activity = latestinstalledactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes the same apps list the adapter draws from, so the row shown and the
        // app launched match.
        AppInfo appInfo = (AppInfo) activity.apps.get(position);
        ComponentName componentName = appInfo.componentName;
        Intent intent = new Intent();
        intent.setComponent(componentName);
        activity.startActivity(intent);
        // The picker closes as soon as the launch request has been made.
        activity.finish();
    }
}
