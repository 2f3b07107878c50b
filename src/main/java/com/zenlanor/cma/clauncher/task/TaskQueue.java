package com.zenlanor.cma.clauncher.task;

import com.zenlanor.cma.clauncher.util.PoolTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A queue that runs background tasks one after another on a single thread, in the order they
 * were submitted (the folder recommendation icons load this way, first row first).
 */
public final class TaskQueue {

    private static TaskQueue instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskQueue() {
    }

    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    /**
     * Adds the task to the end of the queue.
     */
    public static void submit(PoolTask task) {
        getInstance().executor.execute(task);
    }
}
