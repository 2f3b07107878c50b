/*
 * Runs a GET on a shared thread pool and reads the whole body on that worker thread. The outcome
 * is then posted to a Handler bound to the main looper, which calls onSuccess with the body or
 * onFailure. cancel only sets a volatile flag. That flag is checked before the response code is
 * read and again on the main thread just before the callback, so a late cancel still silences the
 * callback, but it does not stop a read that has already begun.
 */
package com.zenlanor.cma.clauncher.menu.net.http.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zenlanor.cma.clauncher.menu.net.http.callback.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP GET run on a background thread; the callback is told on the main thread, unless the
 * request was cancelled first.
 */
public final class SearchRequest {

    /**
     * Fifteen seconds, applied both to connecting and to each wait for data.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * Shared by all requests. A cached pool reuses idle threads and starts new ones as needed, so
     * concurrent requests do not queue behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final ResultCallback callback;
    private final Handler handler;
    private volatile boolean cancelled;

    public SearchRequest(Context context, ResultCallback callback) {
        this.callback = callback;
        // Takes the main looper from the context, so the callback runs on the main thread
        // whichever thread calls request.
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * GETs url followed by the parameters as "key=value" pairs joined by "&"; the values are
     * sent as given, so callers encode them. params may be null.
     */
    public void request(String url, HashMap<String, String> params) {
        final String fullUrl = buildUrl(url, params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String result = fetch(fullUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, so a cancel made there before this runnable
                        // runs always suppresses the callback.
                        if (cancelled) {
                            return;
                        }
                        // A null result covers a non-200 answer, an IO failure and a cancel seen
                        // before the response code was read.
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the result: the callback is not told.
     */
    public void cancel() {
        cancelled = true;
    }

    private static String buildUrl(String url, HashMap<String, String> params) {
        // The pairs are appended directly and no '?' is added, so url must end where the query
        // starts. For example, "s?" with q=a and n=5 gives "s?q=a&n=5" or "s?n=5&q=a", because
        // HashMap order is unspecified.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A '&' goes before every pair except the first.
            if (!first) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
            first = false;
        }
        return builder.toString();
    }

    /**
     * The body of an HTTP 200 answer, read as UTF-8; null otherwise or when cancelled.
     */
    private String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // getResponseCode connects and reads the status line, and any status other than 200
            // yields null.
            if (cancelled || connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8 * 1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // The text is decoded once at the end, so a multi-byte character split between two
                // 8 KB reads comes out whole.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any IOException, a timeout included, is logged with the URL and returned as null,
            // which becomes onFailure.
            Log.w("SearchRequest", "request failed: " + url, e);
            return null;
        } finally {
            // Runs on every path: success, a non-200 status, a cancel or an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
