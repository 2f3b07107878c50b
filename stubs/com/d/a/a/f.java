// A stand-in for the download engine's status record (com.d.a.a.f, an in-house library of the
// original app), used because no registry serves it. Only the fields the app reads.
package com.d.a.a;

/**
 * One download's state at one moment, as delivered to the registered handlers inside a {@link g}.
 */
public final class f {

    /** d: bytes are arriving; b and c tell how far. */
    static final int RUNNING = 2;
    /** d: the whole file is in the directory under the key. */
    static final int DONE = 4;
    /** d: the download failed and stopped; the partial file stays for a later resume. */
    static final int FAILED = 5;
    /** d: a network error broke the download; query it again after e to resume it. */
    static final int RETRY = 405;

    /** The key, from {@link com.d.a.c.a_2#a(String)}; also the file name in the directory. */
    public final String a;
    /** Bytes in the file so far. */
    public final long b;
    /** Total bytes, or -1 while the server has not told the length. */
    public final long c;
    /** The state: RUNNING, DONE, RETRY or FAILED. */
    public final int d;
    /** With RETRY, the wait before querying again, in the unit given to {@link m#a(java.util.concurrent.TimeUnit)}. */
    public final long e;

    f(String key, long downloaded, long total, int state, long delay) {
        a = key;
        b = downloaded;
        c = total;
        d = state;
        e = delay;
    }
}
