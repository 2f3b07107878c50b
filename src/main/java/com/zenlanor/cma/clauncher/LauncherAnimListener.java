/*
 * Animation callback for the privacy view transition. On start it shows either the all-apps
 * content or the main content and marks the transition as running. On end it hides the privacy
 * view and clears that mark, then restores the all-apps content scale if needed, clears the blur
 * when all apps is hidden and calls Launcher.showEffects.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimationWrapper;
import com.zenlanor.cma.AnimatorCallback;

final class LauncherAnimListener implements AnimatorCallback {
    final Launcher launcher;
    
    LauncherAnimListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onCancel(AnimationWrapper animator) {
    }

    @Override
    public void onEnd(AnimationWrapper animator) {
        launcher.mPrivacyView.setVisibility(View.GONE);
        launcher.mPrivacyTransitioning = false;
        // If the content scale is not 1.0, it is reset to 1.0 and the all-apps content is shown again.
        if (launcher.mAppsCustomizeHost.getContentScale() != 1.0F) {
            launcher.mAppsCustomizeHost.setSa(1.0f);
            launcher.mAppsCustomizeHost.getContentView().setVisibility(View.VISIBLE);
        }
        // As in onStart, mAllAppsVisible decides here: the blur background is kept only while all
        // apps is visible.
        if (!launcher.mAllAppsVisible) {
            launcher.clearBlurBackground();
        }

        Launcher.showEffects();
    }

    @Override
    public void onRepeat(AnimationWrapper animator) {
    }

    @Override
    public void onStart(AnimationWrapper animator) {
        if (launcher.mAllAppsVisible) {
            launcher.mAppsCustomizeHost.getContentView().setVisibility(View.VISIBLE);
        } else {
            launcher.mContentView.setVisibility(View.VISIBLE);
        }
        launcher.mPrivacyTransitioning = true;
    }
}
