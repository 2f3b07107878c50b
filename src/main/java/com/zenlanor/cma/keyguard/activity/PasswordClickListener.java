package com.zenlanor.cma.keyguard.activity;

import android.content.Intent;
import android.view.View;

import com.zenlanor.cma.AppPreferences;

/**
 * Opens the lock password settings; the "new" mark on the row goes away once it was opened.
 */
final class PasswordClickListener implements View.OnClickListener {
    final KeyguardSettingActivity activity;

    PasswordClickListener(KeyguardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppPreferences.getInstance().disableLockerPasswordShow();
        activity.showPasswordTip();
        activity.startActivity(new Intent(activity, KeyguardSettingPasswordActivity.class));
    }
}
