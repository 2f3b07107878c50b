package com.zenlanor.cma.clauncher.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool that runs short background tasks (statistics reports) several at a time.
 *
 */
public final class ThreadPool {

    private static final int POOL_SIZE = 3;

    private static ThreadPool instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    private ThreadPool() {
    }

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    /**
     * Queues the task; it runs on one of the pool's threads as soon as one is free.
     */
    public static void submit(PoolTask task) {
        getInstance().executor.execute(task);
    }
}
