/*
 * Shows the toast for a recommend fetch error, posted by FolderRecommendCallback.onError during a
 * pull refresh.
 */
package com.zenlanor.cma.clauncher;

import android.widget.Toast;

import com.cma.skylauncher.lite.R;

final class RecommendToastRunnable implements Runnable {
    final FolderRecommendCallback callback;
    private final int code;

    RecommendToastRunnable(FolderRecommendCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final void run() {
        // Code 2 selects the load-exception message; every other code selects the network message.
        if (code == 2) {
            Toast.makeText(callback.folder.getContext(), R.string.load_recommend_exception_txt, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(callback.folder.getContext(), R.string.connected_net, Toast.LENGTH_SHORT).show();
        }
    }
}
