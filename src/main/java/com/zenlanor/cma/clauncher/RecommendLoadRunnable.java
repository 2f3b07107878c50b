/*
 * Starts a folder recommend fetch after FolderScrollListener.onScrollBottom posts it with the
 * measured over-scroll. On the first show it asks for 8 apps and restarts the count; afterwards it
 * asks for 4.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.recommend.RecommendTask;

final class RecommendLoadRunnable implements Runnable {
    final FolderScrollListener parent;
    private final float offset;

    RecommendLoadRunnable(FolderScrollListener parent, float offset) {
        this.parent = parent;
        this.offset = offset;
    }

    @Override
    public final void run() {
        // Eight-column mode lasts one run: each run first falls back to 4.
        if (FolderExtend.columnCount == 8) {
            FolderExtend.columnCount = 4;
        }

        // The fetch starts only for an over-scroll beyond 20 dp while isLoading is set; clearing
        // isLoading keeps a second post from starting another fetch.
        if (offset > DeviceUtils.dipToPx(20) && parent.folder.isLoading) {
            parent.folder.isLoading = false;
            if (parent.folder.folderInfo != null) {
                final RecommendTask task = new RecommendTask(parent.folder.launcher, true);
                if (parent.folder.isFirstShow) {
                    // The first show sets 8 and a zero count before the parameters are built.
                    FolderExtend.columnCount = 8;
                    parent.folder.recommendCount = 0;
                    FolderExtend.clearFirstShow(parent.folder);
                }
                task.setFolderParams(DeviceUtils.nullToDisplayString(parent.folder.folderInfo.label), FolderExtend.columnCount, parent.folder.recommendCount);
                task.setCallback(parent.folder.recommendListener);
                DeviceUtils.executeTask(task);
                // The recommend area is marked loaded once a task has been started.
                FolderExtend.markRecommendLoaded(parent.folder);
            }
        }
    }
}
