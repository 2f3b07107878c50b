/*
 * Receives recommend fetch results for a folder and turns them into handler messages. onFolderApps
 * filters incoming apps into pendingItems, updates the stored recommend count, reconciles the
 * first four slots in eight-column mode and sends 100, 101 or 104 to FolderExtendHandler. onError
 * retries at once for code 1, otherwise may post a toast and sends 101. Removal state is reset
 * after every folder response.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.recommend.RecommendCallback;
import com.zenlanor.cma.recommend.RecommendApp;
import com.zenlanor.cma.recommend.RecommendApp2;
import com.zenlanor.cma.recommend.RecommendTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

final class FolderRecommendCallback implements RecommendCallback {
    final FolderExtend folder;

    FolderRecommendCallback(FolderExtend folder) {
        this.folder = folder;
    }

    @Override
    public final void onApps(List<RecommendApp2> recommendApps) {
    }

    @Override
    public final void onFolderApps(List<RecommendApp> recommendApps, boolean onlyUpdateDatabase) {
        // skipEvents silences analytics for responses that only update stored data.
        folder.skipEvents = onlyUpdateDatabase;

        if (recommendApps != null) {
            // A displayed response with fewer than 4 apps, outside a removal, turns scrolling
            // loads off; FolderScrollListener turns them back on an hour after lastUpdateTime.
            if (recommendApps.size() < 4 && !onlyUpdateDatabase && !folder.isRemoving) {
                folder.lastUpdateTime = System.currentTimeMillis();
                folder.enableScroll = false;
            } else {
                folder.lastUpdateTime = System.currentTimeMillis();
                folder.enableScroll = true;
            }
        }

        // The pending list is reused and cleared, so it holds only this response's apps.
        if (folder.pendingItems == null) {
            folder.pendingItems = new ArrayList<RecommendApp>();
        } else {
            folder.pendingItems.clear();
        }

        if (recommendApps != null && recommendApps.size() > 0) {
            // The count accumulates across responses and is saved per folder label; 3 apps after 5
            // stores 8.
            folder.recommendCount += recommendApps.size();
            folder.appConfig.setCounterForKey(folder.folderInfo.label, folder.recommendCount);

            for (int i = 0, j = recommendApps.size(); i < j; i++) {
                RecommendApp app = recommendApps.get(i);
                // An app needs a non-empty name and icon URL; others are only reported as
                // failures.
                if (app.getName() != null && !"".equals(app.getName()) && app.getIconUrl() != null && !"".equals(app.getIconUrl())) {
                    // Apps already installed are skipped and reported, unless events are silenced.
                    if (FolderExtend.isAppInstalled(folder, app.getPackageName())) {
                        if (!folder.skipEvents) {
                            MobclickAgent.onEvent(folder.getContext(), "folder_recommend_add_fail", "app installed");
                            DeviceUtils.sendRecommendEvent(folder.getContext(), app.getDownloadUrl(), "6", DeviceUtils.nullToDisplayString(folder.folderInfo.label));
                        }
                        continue;
                    }

                    // While RecommendApp2.debugEnabled (open the Play link) is set, only apps with a
                    // non-empty Play URL are queued; otherwise every app is.
                    if (!RecommendApp2.debugEnabled || (app.getGooglePlayUrl() != null && !"".equals(app.getGooglePlayUrl()))) {
                        folder.pendingItems.add(app);
                    }
                } else if (!folder.skipEvents) {
                    MobclickAgent.onEvent(folder.getContext(), "folder_recommend_add_fail", "unknown");
                    DeviceUtils.sendRecommendEvent(folder.getContext(), app.getDownloadUrl(), "6", DeviceUtils.nullToDisplayString(folder.folderInfo.label));
                }
            }

            // In eight-column mode only the first four existing slots are reconciled, against a
            // clone of the list. Old [A,B,C,D,E] with pending [A,X] keeps A, replaces B with X,
            // drops C and D and keeps E, giving [A,X,E]; each dropped app is also deleted from the
            // database.
            if (FolderExtend.columnCount == 8) {
                int pendingSize = folder.pendingItems.size();
                int recommendSize = folder.recommendItems.size();
                List<RecommendApp> oldItems = (ArrayList<RecommendApp>) folder.recommendItems.clone();

                for (int i = 0; i < recommendSize; i++) {
                    if (i < 4) {
                        if (i < pendingSize) {
                            if (folder.pendingItems.get(i).getAppId() != oldItems.get(i).getAppId()) {
                                folder.recommendItems.remove(oldItems.get(i));
                                folder.recommendItems.add(i, folder.pendingItems.get(i));
                                RecommendDatabase.deleteByAppId(folder.getContext(), folder.folderInfo.label, oldItems.get(i));
                            }
                        } else {
                            folder.recommendItems.remove(oldItems.get(i));
                            RecommendDatabase.deleteByAppId(folder.getContext(), folder.folderInfo.label, oldItems.get(i));
                        }
                    }
                }
            }

            // A removal that yields nothing to add asks for more apps (104); anything else adds
            // the pending apps (100).
            if (folder.pendingItems.size() == 0 && folder.isRemoving) {
                folder.handler.sendEmptyMessage(104);
            } else {
                folder.handler.sendEmptyMessage(100);
            }
        } else {
            // An empty or null response in eight-column mode clears the list and its stored rows.
            if (FolderExtend.columnCount == 8) {
                for (int i = 0; i < folder.recommendItems.size(); i++) {
                    RecommendDatabase.deleteByAppId(folder.getContext(), folder.folderInfo.label, folder.recommendItems.get(i));
                }
                folder.recommendItems.clear();
            }

            // 101 ends the loading state.
            folder.handler.sendEmptyMessage(101);
            if (!folder.skipEvents) {
                MobclickAgent.onEvent(folder.getContext(), "folder_recommend_get_data_fail", "no app");
                DeviceUtils.sendRecommendEvent(folder.getContext(), "null", "4", DeviceUtils.nullToDisplayString(folder.folderInfo.label));
            }
        }

        if (folder.isRemoving) {
            // Removal flags are cleared after every folder response, whatever it held.
            FolderExtend.clearRemoving(folder);
            FolderExtend.resetRemovedCount(folder);
        }
    }

    @Override
    public final void onError(int errorCode) {
        // Code 1 sets the footer to loading and retries at once with columnCount as the count.
        if (errorCode == 1) {
            folder.footerView.setState(2);
            RecommendTask task = new RecommendTask(folder.launcher, true);
            task.setFolderParams(DeviceUtils.nullToDisplayString(folder.folderInfo.label), FolderExtend.columnCount, folder.recommendCount);
            task.setCallback(folder.recommendListener);
            DeviceUtils.executeTask(task);
        } else {
            // The error toast appears only during a pull refresh; 101 still ends the loading state
            // either way.
            if (folder.scrollView.pullRefreshing) {
                folder.handler.post(new RecommendToastRunnable(this, errorCode));
            }
            folder.handler.sendEmptyMessage(101);
        }
    }
}
