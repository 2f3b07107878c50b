/*
 * Defers an animation: when run, it hands the stored LauncherAnimation to the launcher's
 * runAnimation, so the animation can be posted to a queue and started later.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.clauncher.anim.LauncherAnimation;

final class AnimateRunnable implements Runnable {
    final Launcher launcher;
    private final LauncherAnimation animator;

    AnimateRunnable(Launcher launcher, LauncherAnimation animator) {
        super();
        this.launcher = launcher;
        this.animator = animator;
    }

    public final void run() {
        launcher.runAnimation(animator);
    }
}
