/*
 * Receives recommendation results. A new app list is stored on the launcher first, and then an
 * empty message with code 4 goes to the launcher's handler; folder results and errors are ignored.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.recommend.RecommendApp;
import com.zenlanor.cma.recommend.RecommendApp2;
import com.zenlanor.cma.recommend.RecommendCallback;

import java.util.List;

final class RecommendListener implements RecommendCallback {
    final Launcher launcher;

    RecommendListener(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public final void onApps(List<RecommendApp2> apps) {
        launcher.recommendedApps = apps;
        launcher.handler.sendEmptyMessage(4);
    }

    @Override
    public final void onFolderApps(List<RecommendApp> apps, boolean flag) {
    }

    @Override
    public final void onError(int i) {
    }
}
