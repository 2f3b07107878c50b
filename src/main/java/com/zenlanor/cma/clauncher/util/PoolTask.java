package com.zenlanor.cma.clauncher.util;

/**
 * A unit of background work for ThreadPool or TaskQueue. The tag is free text that the task
 * keeps for itself (a statistics task keeps its request URL there).
 */
public abstract class PoolTask implements Runnable {

    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public abstract void run();
}
