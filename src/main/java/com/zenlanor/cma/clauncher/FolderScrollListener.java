/*
 * Drives loading of recommended apps when the folder's scroll view reaches its bottom.
 * onScrollIdle decides whether scrolling stays enabled and whether the footer starts loading;
 * onScrollBottom records a one-time exposure, moves the footer between idle and loading states and
 * posts RecommendLoadRunnable with the measured over-scroll. Both rely on the shared enableScroll,
 * isLoading and lastUpdateTime fields set by FolderRecommendCallback.
 */
package com.zenlanor.cma.clauncher;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zenlanor.cma.DeviceUtils;

final class FolderScrollListener implements ScrollListener {
    final FolderExtend folder;

    FolderScrollListener(FolderExtend folder) {
        this.folder = folder;
    }

    @Override
    public final void onScrollIdle() {
        // Folders without a label never load recommendations.
        if (TextUtils.isEmpty(folder.folderInfo.label)) {
            return;
        }

        // Footer state 2 is the loading state set in onScrollBottom, so nothing changes while it
        // holds.
        if (folder.footerView.getState() == 2) {
            return;
        }

        View listContent = folder.scrollView.getChildAt(0);
        // An hour after the last update scrolling loads are enabled again; a response 3,600,001 ms
        // old qualifies.
        if (System.currentTimeMillis() - folder.lastUpdateTime >= 1000L * 3600L) {
            folder.enableScroll = true;
        }

        if (folder.enableScroll && folder.folderInfo.flags != 1 && folder.appConfig.isFolderAppsRecommendEnabled()) {
            // Only at or past the content's bottom is scrolling disabled and the footer shown.
            if (listContent != null && listContent.getMeasuredHeight() <= folder.scrollView.getScrollY() + folder.scrollView.getHeight()) {
                folder.scrollView.setScrollEnabled(false);
                folder.footerView.setVisibility(View.VISIBLE);
                if (folder.footerView != null) {
                    int offset = folder.scrollView.getScrollY() + folder.scrollView.getHeight() - listContent.getMeasuredHeight();
                    // Pulling further than the footer's height starts loading once, guarded by
                    // isLoading; a shorter pull resets the footer if idle.
                    if (folder.footerView.getState() != 2 && offset > folder.footerView.getHeight() && !folder.isLoading) {
                        folder.isLoading = true;
                        FolderExtend.showFooterLoading(folder);
                    } else if (folder.footerView.getState() != 2) {
                        FolderExtend.resetFooterIfIdle(folder);
                    }
                }
            } else {
                folder.scrollView.setScrollEnabled(true);
            }
        } else {
            folder.scrollView.setScrollEnabled(true);
        }
    }

    @Override
    public final void onScrollBottom() {
        // The same enablement, folder-type and label rules as onScrollIdle apply before any work.
        if (!folder.appConfig.isFolderAppsRecommendEnabled() || folder.folderInfo.flags == 1 || TextUtils.isEmpty(folder.folderInfo.label)) {
            return;
        }

        int[] itemIcon = new int[2];
        folder.recommendGrid.getLocationOnScreen(itemIcon);
        // The exposure is recorded once, when the grid's top plus half a cell height fits within
        // the drag layer; with the grid at y 1700, cells 200 high and a layer 1800 high, 1800 <=
        // 1800 passes.
        if (!folder.hasRecordedExposure && (itemIcon[1] + folder.contentLayout.getCellHeight(1) / 2) <= folder.launcher.getDragLayer().getHeight()) {
            FolderExtend.recordExposure(folder);
        }

        if (folder.footerView.getState() == 2) {
            return;
        }

        Log.d("FolderExtend", "-->onRecommendLoadMore");
        if (System.currentTimeMillis() - folder.lastUpdateTime >= 1000L * 3600L) {
            folder.enableScroll = true;
        }

        if (!folder.enableScroll || folder.folderInfo.flags == 1 || !folder.appConfig.isFolderAppsRecommendEnabled()) {
            folder.scrollView.setScrollEnabled(true);
            return;
        }

        folder.scrollView.setScrollEnabled(false);
        // A footer scrolled back to pendingOffset or less drops to idle.
        if (folder.footerView.getScrollOffset() <= folder.pendingOffset && folder.footerView.getState() != 2) {
            folder.scrollView.pullRefreshing = false;
            folder.footerView.setState(0);
        }

        final View listContent = folder.scrollView.getChildAt(0);
        final float offset = folder.scrollView.getScrollY() + folder.scrollView.getHeight() - listContent.getMeasuredHeight();
        // An over-scroll beyond 20 dp while loading moves the footer to state 2; otherwise a
        // visible idle footer is hidden.
        if (offset > DeviceUtils.dipToPx(20) && folder.isLoading && folder.footerView.getState() != 2) {
            folder.scrollView.pullRefreshing = true;
            folder.footerView.setState(2);
        } else if (folder.footerView.getVisibility() == View.VISIBLE && folder.footerView.getState() != 2) {
            folder.scrollView.pullRefreshing = false;
            folder.footerView.setState(0);
            folder.footerView.setVisibility(View.GONE);
            folder.invalidate();
        }

        // The offset is passed on so RecommendLoadRunnable can repeat the 20 dp check.
        folder.recommendContainer.post(new RecommendLoadRunnable(this, offset));
    }
}
