package com.zenlanor.elegant.download;

import java.io.File;

/**
 * 下载任务类
 */
public class DownloadTask {
    //key值
    protected String key;
    //目录
    protected String directory;
    //监听
    protected DownloadListener<File> listener;
    //已下载
    protected long downloaded;
    //已完成
    protected boolean finished;

    /**
     * @return the key
     */
    public final String getKey() {
        return key;
    }

    /**
     * @param key
     *            the key to set
     */
    public final void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the directory
     */
    public final String getDirectory() {
        return directory;
    }

    /**
     * @param directory
     *            the directory to set
     */
    public final void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * @return the listener
     */
    public final DownloadListener<File> getListener() {
        return listener;
    }

    /**
     * @param listener
     *            the listener to set
     */
    public final void setListener(DownloadListener<File> listener) {
        this.listener = listener;
    }

    /**
     * @return the downloaded
     */
    public final long getDownloaded() {
        return downloaded;
    }

    /**
     * @param downloaded
     *            the downloaded to set
     */
    public final void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * There is no way to clear the flag once it has been set.
     */
    public final void markFinished() {
        finished = true;
    }
}
