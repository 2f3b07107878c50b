// A stand-in for the download engine (com.d.a.a.m, an in-house library of the original app), used
// because no registry serves it. Only the members the app calls, doing the work its callers need.
package com.d.a.a;

import android.os.Handler;
import android.os.Message;

import com.d.a.c.a_2;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The downloader: runs each download on a background thread into dir/key (key from
 * {@link a_2#a(String)}) and sends its state to every registered Handler as a {@link g} in
 * Message.obj: progress (2), done (4), retry after a network error (405), failed (5).
 */
public final class m {

    private static final m INSTANCE = new m();
    private static final int THREADS = 3;
    /** A download broken by network errors is offered for retry this many times, then fails. */
    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY_MS = 3000;

    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();
    private final Map<String, d> running = new HashMap<String, d>();
    private final Map<String, Integer> retries = new HashMap<String, Integer>();
    private volatile TimeUnit delayUnit = TimeUnit.MILLISECONDS;
    private ExecutorService executor;

    private m() {
    }

    public static m a() {
        return INSTANCE;
    }

    /**
     * Sets the unit of the retry delay (f.e) in the records sent from now on.
     */
    public void a(TimeUnit unit) {
        delayUnit = unit;
    }

    public void a(Handler handler) {
        handlers.addIfAbsent(handler);
    }

    public void b(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * Starts downloading url afresh into dir, dropping any earlier file of that key; a download
     * of the same url still running is returned as it is.
     */
    public synchronized d a(String url, String dir) {
        String key = a_2.a(url);
        d job = running.get(key);
        if (job != null) {
            return job;
        }
        new File(dir, key).delete();
        retries.remove(key);
        return start(url, key, dir);
    }

    /**
     * Resumes the download of url into dir from the bytes already in its file, unless it is still
     * running.
     */
    public synchronized d b(String url, String dir) {
        String key = a_2.a(url);
        d job = running.get(key);
        return job != null ? job : start(url, key, dir);
    }

    /**
     * Stops every download; their partial files stay for a later resume.
     */
    public synchronized void b() {
        for (d job : running.values()) {
            job.cancel();
        }
        running.clear();
        retries.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private d start(String url, String key, String dir) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "downloader");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        d job = new d(this, url, key, dir);
        running.put(key, job);
        executor.execute(job);
        return job;
    }

    void report(d job, long done, long total, int state) {
        post(new f(job.key, done, total, state, 0));
    }

    /** Ends a download with DONE or FAILED. */
    void finish(d job, long done, long total, int state) {
        synchronized (this) {
            if (running.get(job.key) != job) {
                return;
            }
            running.remove(job.key);
            retries.remove(job.key);
        }
        post(new f(job.key, done, total, state, 0));
    }

    /** Ends a download broken by a network error: offered for retry, or failed once retried enough. */
    void broken(d job, long done, long total) {
        int tries;
        synchronized (this) {
            if (running.get(job.key) != job) {
                return;
            }
            running.remove(job.key);
            Integer before = retries.get(job.key);
            tries = before == null ? 1 : before + 1;
            if (tries > MAX_RETRIES) {
                retries.remove(job.key);
            } else {
                retries.put(job.key, tries);
            }
        }
        if (tries > MAX_RETRIES) {
            post(new f(job.key, done, total, f.FAILED, 0));
        } else {
            post(new f(job.key, done, total, f.RETRY,
                    delayUnit.convert(RETRY_DELAY_MS, TimeUnit.MILLISECONDS)));
        }
    }

    private void post(f record) {
        g batch = new g(Collections.singletonList(record));
        for (Handler handler : handlers) {
            Message.obtain(handler, 0, batch).sendToTarget();
        }
    }
}
