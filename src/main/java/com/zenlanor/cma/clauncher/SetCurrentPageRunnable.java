/*
 * Runnable that switches the launcher's workspace to the page given at construction when it runs.
 */
package com.zenlanor.cma.clauncher;

final class SetCurrentPageRunnable implements Runnable {
    final Launcher launcher;
    private final int page;

    SetCurrentPageRunnable(Launcher launcher, int page) {
        this.launcher = launcher;
        this.page = page;
    }

    @Override
    public void run() {
        launcher.workspace.setCurrentPage(page);
    }
}
