package com.zenlanor.cma.clauncher;

/**
 * The workspace's state: normal, spring-loaded (a drag from the drawer) or small (pages shrunk).
 */
enum WorkspaceState {
    /**
     * Reordering these changes their ordinal() and compareTo() results.
     */
    NORMAL, SPRING_LOADED, SMALL
}
