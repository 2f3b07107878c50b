package com.zenlanor.cma.theme;

import android.os.Handler;
import android.os.Looper;

import com.zenlanor.cma.clauncher.AppComparators;

import java.util.List;

/**
 * One re-theming pass over the launcher's views. Its listeners take the result on the model's
 * worker thread, where they load icons and images; the view changes they post run afterwards on
 * the main thread, in the order they were posted.
 */
public final class AppsFilter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnAppsChangedListener> listeners;
    private final AppsSearchResult result;

    AppsFilter(List<OnAppsChangedListener> listeners, AppsSearchResult result) {
        this.listeners = listeners;
        this.result = result;
    }

    void start() {
        // All listeners run in one task on the model's queue, in list order. start() returns
        // without waiting for them.
        AppComparators.getQueue().post(new Runnable() {
            @Override
            public void run() {
                // The list is iterated on the worker thread, so it must not change while the pass
                // runs.
                for (OnAppsChangedListener listener : listeners) {
                    listener.applyFilter(AppsFilter.this, result);
                }
            }
        });
    }

    /**
     * Runs the task on the main thread, after the tasks posted before it.
     */
    public void post(Runnable task) {
        // Posts to the main looper run in the order they were made.
        mainHandler.post(task);
    }
}
