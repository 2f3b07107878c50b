/*
 * Finishes the recommend download activity whenever the dialog it is attached to is dismissed, so
 * the screen closes with the dialog.
 */
package com.zenlanor.cma.recommend;

import android.content.DialogInterface;

final class DownloadDismissListener implements DialogInterface.OnDismissListener {

    final RecommendDownloadActivity activity;

    DownloadDismissListener(RecommendDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }

}
