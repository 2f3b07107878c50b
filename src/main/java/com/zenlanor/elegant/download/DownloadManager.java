/*
 * Starts downloads through the static downloader and keeps one DownloadRecord per key in the
 * inherited registry. DownloadHandler reads and removes these records as updates arrive.
 */
package com.zenlanor.elegant.download;

import android.os.Handler;

import com.d.a.a.d;
import com.d.a.a.g;
import com.d.a.a.m;
import com.d.a.c.a_2;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理类
 * 
 */
public final class DownloadManager extends TaskRegistry {
    private static Handler handler;
    //下载器实例
    private final static m downloader = m.a();
    static g currentTasks;
    
    /**
     * Creates one handler and hands it to the downloader; calling again while it exists does
     * nothing.
     */
    public static void startHandler() {//注册下载状态回调
        if (handler == null) {
            DownloadHandler downloadHandler = new DownloadHandler();
            handler = downloadHandler;
            DownloadManager.downloader.a(TimeUnit.MILLISECONDS);
            DownloadManager.downloader.a(downloadHandler);
        }
    }

    /**
     * Reuses any record with the same derived key and resets it to state -1 and zero downloaded
     * bytes. It then registers the record before starting the download.
     */
    public static d startDownload(String type, String url,
            String dictory, DownloadListener<File> listener) {//下载的类型，URL，下载目录，监听
        String key = a_2.a(url);//由url生成key
        DownloadRecord record = getTask(key);//获取已有任务
        if (record == null) {
            record = new DownloadRecord();
        }
        record.type = type;
        record.state = -1;
        // The record keeps the URL itself, which DelayedDispatch later passes to queryDownload.
        record.setKey(url);
        record.setDirectory(dictory);
        record.setListener(listener);
        record.setDownloaded(0);
        record.setProgress(IdGenerator.nextId());
        record.markFinished();

        addTask(key, record);
        return downloader.a(url, dictory);
    }

    public static d queryDownload(String key, String dir) {//查询下载的key
        return downloader.b(key, dir);
    }

    public static boolean hasTask(String url) {//是否存在任务
    return getTask(a_2.a(url)) != null;
}

    /**
     * Once the registry is empty it unregisters the handler and nulls it, so startHandler builds a
     * new one next time.
     */
    static void stopIfIdle() {//无任务时停止
        if (taskCount() == 0) {
            downloader.b(handler);
            DownloadManager.downloader.b();
            handler = null;
        }
    }
}
