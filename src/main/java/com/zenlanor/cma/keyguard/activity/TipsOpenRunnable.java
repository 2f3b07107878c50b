package com.zenlanor.cma.keyguard.activity;

/**
 * Opens the tips dialog of the given mode over the settings screen just started.
 */
final class TipsOpenRunnable implements Runnable {
    final KeyguardSettingActivity activity;
    private final int mode;

    TipsOpenRunnable(KeyguardSettingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        activity.showTips(mode);
    }
}
