/*
 * Receives the downloader's task batch as the message object and keeps it in
 * DownloadManager.currentTasks. It then updates the matching DownloadRecord for each entry
 * according to the entry's d value: it schedules a re-query, reports progress, completes, or
 * reports a state change. Finished tasks are removed from the registry so stopIfIdle can tear down
 * once none remain. Theme-type records also send app broadcasts, and the record's state guards
 * them so each goes out once per download.
 */
package com.zenlanor.elegant.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.elegant.util.AppManager;
import com.zenlanor.elegant.util.PathConfig;
import com.d.a.a.f;
import com.d.a.a.g;

import java.io.File;

final class DownloadHandler extends Handler {
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // One try wraps the whole loop, so an exception on any entry, such as a task that is no
        // longer registered, skips the rest of this batch.
        try {
            DownloadManager.currentTasks = (g) message.obj;
            for (f task : DownloadManager.currentTasks) {
                switch (task.d) {
                    case 401:
                    case 405:
                        // Schedules a DelayedDispatch on this handler after a delay of task.e; the
                        // record stays registered.
                        postDelayed(new DelayedDispatch(this, task), task.e);
                        break;
                    case 2: {
                        DownloadRecord internalDownloadTask = DownloadManager.getTask(task.a);
                        // The state check makes the running broadcast fire once. startDownload
                        // resets the state to -1, so a restarted download broadcasts again.
                        if (AppManager.getInstance() != null
                                && TextUtils.equals(internalDownloadTask.type,
                                PathConfig.themeKey)
                                && DownloadManager.getTask(task.a).state != 2) {
                            Intent intent = new Intent("com.zenlanor.elegant.running");
                            intent.putExtra("key", task.a);
                            intent.putExtra("state", 2);
                            AppManager.getInstance().getContext()
                                    .sendBroadcast(intent);
                            DownloadManager.getTask(task.a).state = 2;
                        }
                        // Passes the increase since the last message. With 1000 stored and task.b
                        // at 1500, onProgress gets 500 as its third argument, and then 1500 is
                        // stored.
                        long l = task.b - DownloadManager.getTask(task.a).getDownloaded();
                        DownloadManager.getTask(task.a).getListener().onProgress(task.b, task.c,
                                l, task.a);
                        DownloadManager.getTask(task.a).setDownloaded(task.b);
                        break;
                    }
                    case 404: {
                        DownloadManager.getTask(task.a).getListener();
                        int i = task.d;
                        String key = task.a;
                        // Removes the task without any listener callback.
                        DownloadManager.removeTask(task.a);
                        DownloadManager.stopIfIdle();
                        break;
                    }
                    case 4:
                        if (AppManager.getInstance() != null
                                && TextUtils.equals(
                                DownloadManager.getTask(task.a).type,
                                PathConfig.themeKey)
                                && DownloadManager.getTask(task.a).state != 4) {
                            Intent intent = new Intent("com.zenlanor.elegant.download");
                            intent.putExtra("key", task.a);
                            intent.putExtra("state", task.d);
                            AppManager.getInstance().getContext()
                                    .sendBroadcast(intent);
                            DownloadManager.getTask(task.a).state = 4;
                            AppManager.getInstance().getContext()
                                    .sendBroadcast(new Intent("com.zenlanor.elegant.BubbleTheme"));
                        }
                        // The completed file is the task's a value inside the record's directory.
                        File dir = new File(DownloadManager.getTask(task.a).getDirectory(),
                                task.a);
                        DownloadManager.getTask(task.a).getListener().onComplete(dir, task.a);
                        DownloadManager.removeTask(task.a);
                        DownloadManager.stopIfIdle();
                        break;
                    default:
                        // Any other value is reported to onStateChanged and ends the task.
                        DownloadManager.getTask(task.a).getListener().onStateChanged(task.d,
                                task.a);
                        DownloadManager.removeTask(task.a);
                        DownloadManager.stopIfIdle();
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
}
