/*
 * Dismiss listener that finishes the recommend download activity once its dialog goes away,
 * however the dialog was closed.
 */
package com.zenlanor.cma.recommend;

import android.content.DialogInterface;

final class DownloadExitListener implements DialogInterface.OnDismissListener {

    final RecommendDownloadActivity activity;

    DownloadExitListener(RecommendDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        activity.finish();

    }
}
