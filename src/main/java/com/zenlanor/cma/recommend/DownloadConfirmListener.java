/*
 * Handles the confirm button of the download dialog. It logs an "ok" analytics event, reports
 * event code "9", starts the recommended app's download and then closes the activity.
 */
package com.zenlanor.cma.recommend;

import android.content.DialogInterface;

import com.zenlanor.cma.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final RecommendDownloadActivity activity;

    DownloadConfirmListener(RecommendDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (activity.folderRecommend) {
            MobclickAgent.onEvent(this.activity, "folder_recommend_download_ok", this.activity.title);
        } else {
            MobclickAgent.onEvent(this.activity, "recommend_download_ok", this.activity.title);
        }

        DeviceUtils.sendRecommendEvent(this.activity, this.activity.appId, "9",
                this.activity.folderRecommend ? DeviceUtils.nullToDisplayString(this.activity.folderType) : "1");

        // The title is passed for both title-like parameters. The folder type is sent even when
        // this is not a folder recommendation, unlike the "1" substituted in the report above.
        DeviceUtils.startRecommendDownload(this.activity, this.activity.title, this.activity.title,
                this.activity.recommendApp, this.activity.viewId, this.activity.folderRecommend, this.activity.appId,
                DeviceUtils.nullToDisplayString(this.activity.folderType));

        // Finishing comes last, so the events and the download request have already been issued.
        activity.finish();
    }
}
