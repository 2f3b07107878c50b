/*
 * Runnable that DownloadHandler posts with a delay. When it runs, it re-queries the download only
 * if its task is still registered, passing the record's stored URL and directory.
 */
package com.zenlanor.elegant.download;

import com.d.a.a.f;

final class DelayedDispatch implements Runnable {
    final DownloadHandler handler;
    private final f task;

    DelayedDispatch(DownloadHandler handler, f task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public final void run() {
        if (DownloadManager.getTask(task.a) != null)
            DownloadManager.queryDownload(
                    DownloadManager.getTask(task.a).getKey(),
                    DownloadManager.getTask(task.a).getDirectory());
    }
}
