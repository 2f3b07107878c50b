/*
 * Handles the cancel button on the recommended-app download screen. It logs an analytics cancel
 * event, reports event code "10" for the app, and then closes the screen.
 */
package com.zenlanor.cma.recommend;

import android.view.View;

import com.zenlanor.cma.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

final class DownloadCancelListener implements View.OnClickListener {
    final RecommendDownloadActivity activity;

    DownloadCancelListener(RecommendDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.folderRecommend) {
            MobclickAgent.onEvent(this.activity, "folder_recommend_download_cancel", this.activity.title);
        } else {
            MobclickAgent.onEvent(this.activity, "recommend_download_cancel", this.activity.title);
        }

        // The last argument is the folder type when the recommendation came from a folder, and the
        // fixed value "1" otherwise.
        DeviceUtils.sendRecommendEvent(this.activity, this.activity.appId, "10",
                this.activity.folderRecommend ? DeviceUtils.nullToDisplayString(this.activity.folderType) : "1");
        activity.finish();
    }
}
