/*
 * Dialog button handler that installs the APK at the activity's apkPath through DeviceUtils and
 * then finishes the activity.
 */
package com.zenlanor.cma.recommend;

import android.content.DialogInterface;

import com.zenlanor.cma.DeviceUtils;

final class DownloadCleanupListener implements DialogInterface.OnClickListener {

    final RecommendDownloadActivity activity;

    DownloadCleanupListener(RecommendDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Uses the application context, which outlives the activity that is finished on the next
        // line.
        DeviceUtils.installApk(activity.getApplicationContext(), activity.apkPath);
        activity.finish();
    }

}
