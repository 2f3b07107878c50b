package com.zenlanor.cma.keyguard.activity;

import android.view.View;

/**
 * Closes the lock settings screen.
 */
final class SettingBackClickListener implements View.OnClickListener {
    final KeyguardSettingActivity activity;

    SettingBackClickListener(KeyguardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
