package com.zenlanor.cma.clauncher;

/**
 * Called by a FolderEditText when the back key closes its input.
 */
interface ActionListener {
    /**
     * Takes no arguments, so the listener must already know which edit text is meant.
     */
    void onAction();
}
