// A stand-in for the download engine's task handle (com.d.a.a.d, an in-house library of the
// original app), used because no registry serves it. The app only keeps the handle.
package com.d.a.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: fetches the URL over HTTP into the directory under the URL's key, resuming a
 * partial file with a Range request, and reports its progress to the downloader.
 */
public final class d implements Runnable {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    /** Progress is reported at most this often. */
    private static final long PROGRESS_INTERVAL_NS = 500L * 1000 * 1000;

    final String url;
    final String key;
    final File file;
    private final m downloader;
    private volatile boolean cancelled;

    d(m downloader, String url, String key, String dir) {
        this.downloader = downloader;
        this.url = url;
        this.key = key;
        this.file = new File(dir, key);
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        long done = file.exists() ? file.length() : 0;
        long total = -1;
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && done > 0) {
                // Nothing lies past the end of the file: it is already whole.
                downloader.finish(this, done, done, f.DONE);
                return;
            }
            boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !resumed) {
                downloader.finish(this, done, total, f.FAILED);
                return;
            }
            if (!resumed) {
                done = 0;
            }
            int length = connection.getContentLength();
            total = length < 0 ? -1 : done + length;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, resumed);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = System.nanoTime();
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.nanoTime();
                    if (now - lastReport >= PROGRESS_INTERVAL_NS) {
                        lastReport = now;
                        downloader.report(this, done, total, f.RUNNING);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!cancelled) {
                downloader.finish(this, done, total < 0 ? done : total, f.DONE);
            }
        } catch (IOException e) {
            if (!cancelled) {
                downloader.broken(this, done, total);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
