package com.zenlanor.cma.clauncher.screenmanager;

/**
 * Receives the screen manager's result; isActive tells the workspace that the screen manager is
 * shown (no page switching under a drag then).
 */
public abstract class ScreenManagerCallback {
    /** True while the screen manager is shown. */
    public static boolean isActive = false;

    /** A page thumbnail was tapped: the workspace now shows that page. */
    public abstract void onScreenSelected();
}
