/*
 * Download task plus the type and last handled state that DownloadHandler checks.
 */
package com.zenlanor.elegant.download;

public final class DownloadRecord extends DownloadTask {
    public String type;//类型
    public int state = -1;//状态
    private int progress;

    public final void setProgress(int progress) {
        this.progress = progress;
    }
}
