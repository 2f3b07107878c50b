/*
 * Closes the password settings screen when its view is clicked, by finishing the activity it was
 * built with.
 */
package com.zenlanor.cma.keyguard.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
  final KeyguardSettingPasswordActivity activity;

    BackClickListener(KeyguardSettingPasswordActivity activity) {
      this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
