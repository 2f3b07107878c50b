package com.zenlanor.cma.clauncher;

/**
 * The action a DelayedTimer runs when it fires.
 */
public interface FolderAction {
    /**
     * Runs the delayed work. Implementations read everything they need from fields captured when
     * they were made.
     */
    void perform();
}
