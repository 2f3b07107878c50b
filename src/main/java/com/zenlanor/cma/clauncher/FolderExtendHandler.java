/*
 * Runs the folder's recommend work on the handler's thread, keyed by message code. 100 adds the
 * queued recommended apps, 101 ends a load and resets the pull footer, 102 and 103 refresh the
 * list when an app icon arrives, and 104 starts a new recommend fetch. FolderRecommendCallback
 * sends most of these codes.
 */
package com.zenlanor.cma.clauncher;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.recommend.RecommendApp;
import com.zenlanor.cma.recommend.RecommendTask;

final class FolderExtendHandler extends Handler {
    final FolderExtend folder;

    FolderExtendHandler(FolderExtend folder) {
        this.folder = folder;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // pendingItems is filled by FolderRecommendCallback.onFolderApps just before it
                // sends 100.
                FolderExtend.addRecommendItems(folder, folder.pendingItems);
                break;

            case 101:
                // Only the eight-column mode changes recommendItems in place, so only then is the
                // adapter told the data changed.
                if (FolderExtend.columnCount == 8) {
                    folder.recommendAdapter.notifyDataSetChanged();
                }

                if (folder.recommendItems.size() <= 0) {
                    folder.recommendContainer.setVisibility(View.GONE);
                }

                // The first finished load marks the recommend area loaded and lays it out closed.
                if (!folder.hasLoaded) {
                    FolderExtend.markRecommendLoaded(folder);
                    FolderExtend.layoutRecommendClosed(folder);
                }

                // The footer goes back to state 0 and is hidden, ending the pull-to-load state set
                // by FolderScrollListener.
                folder.scrollView.pullRefreshing = false;
                folder.footerView.setState(0);
                folder.footerView.setVisibility(View.GONE);
                folder.invalidate();

                // A positive offset means the view is scrolled past the end of its content;
                // scrollY 500 with height 800 over content 1200 gives 100.
                float offset = folder.scrollView.getScrollY() + folder.scrollView.getHeight() - folder.scrollView.getChildAt(0).getMeasuredHeight();
                // The scroll to the recommend area happens only while the folder is open and still
                // over-scrolled.
                if (folder.folderInfo.isAnimating && offset > 0) {
                    folder.scrollToRecommend();
                }
                break;

            case 102:
                RecommendApp appInfo = (RecommendApp) msg.obj;
                // Icons refresh the list only while the folder is open and not animating; code 102
                // also saves the new icon for this folder's label.
                if (appInfo.getIcon() != null && folder.folderInfo.isAnimating && !folder.animating) {
                    folder.recommendAdapter.refresh();
                    RecommendDatabase.updateIcon(folder.getContext(), folder.folderInfo.label, appInfo);
                }
                // falls through

            case 103:
                appInfo = (RecommendApp) msg.obj;
                if (appInfo.getIcon() != null && folder.folderInfo.isAnimating && !folder.animating) {
                    folder.recommendAdapter.refresh();
                }
                break;

            case 104:
                // Code 104 asks for more apps using the count of removed items, as sent by
                // onFolderApps when a removal left nothing to add.
                final RecommendTask task = new RecommendTask(folder.launcher, true);
                task.setFolderParams(DeviceUtils.nullToDisplayString(folder.folderInfo.label), folder.removedCount, folder.recommendCount);
                task.setCallback(folder.recommendListener);
                DeviceUtils.executeTask(task);
                break;

        }
    }
}
