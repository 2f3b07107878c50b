/*
 * Dialog button handler that ignores which button was pressed and simply finishes the recommend
 * download activity.
 */
package com.zenlanor.cma.recommend;

import android.content.DialogInterface;

final class DownloadDialogCancelListener implements DialogInterface.OnClickListener {
    final RecommendDownloadActivity activity;

    DownloadDialogCancelListener(RecommendDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface collector, int position) {
        activity.finish();
    }
}
