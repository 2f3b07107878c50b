package com.zenlanor.cma;

/**
 * Constants shared by the launcher's parts.
 */
public final class AppConstants {
    /** The package of this app; intents to its own activities carry it. */
    public static final String LAUNCHER_PACKAGE = "com.cma.skylauncher.lite";

    /**
     * Constants only, so this class is never instantiated.
     */
    private AppConstants() {
    }
}
