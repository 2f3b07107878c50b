package com.zenlanor.cma.clauncher.anim;

/**
 * An animation the Launcher runs on the main thread (Launcher.runAnimation).
 */
public interface LauncherAnimation {
    /**
     * Called on the main thread, so it may touch views directly.
     */
    void start();
}
