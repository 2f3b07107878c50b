/*
 * Callback base whose methods do nothing by default, so subclasses override only the events they
 * need.
 */
package com.zenlanor.elegant.download;

/**
 * 下载监听类
 */
public abstract class DownloadListener<T> {

    public void onProgress(long downloaded, long total, long progress, String key) {
    }

    public void onComplete(T t,String key) {
    }

    /**
     * @param state
     * @param key
     */
    public void onStateChanged(int state,String key) {
    }

}
