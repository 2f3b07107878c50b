/*
 * Reacts to the password view on the clear-password screen. Confirming clears the stored password,
 * then sets result 1 on success or 0 on failure and shows a matching toast. Cancelling just closes
 * the screen.
 */
package com.zenlanor.cma.keyguard.activity;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.keyguard.password.PasswordManager;
import com.zenlanor.cma.keyguard.view.ConfirmCallback;

final class ClearPasswordCallback implements ConfirmCallback {
  final ClearPasswordFragment fragment;

  ClearPasswordCallback(ClearPasswordFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onConfirm() {
    fragment.getActivity();

    if (PasswordManager.clearPassword()) {
      fragment.activity.setResult(1, null);
      final Context context = fragment.getActivity();
      final Resources resources = fragment.getResources();
      Toast.makeText(context, resources.getString(R.string.keyguard_settings_clear_pwd_success), Toast.LENGTH_SHORT).show();
    } else {
      fragment.activity.setResult(0, null);
      final Context context = fragment.getActivity();
      final Resources resources = fragment.getResources();
      Toast.makeText(context, resources.getString(R.string.keyguard_settings_clear_pwd_fail), Toast.LENGTH_SHORT).show();
    }

    // The screen closes after either outcome, so a failed clear gives no second try here.
    fragment.activity.finish();
  }

  @Override
  public final void onCancel() {
    fragment.activity.finish();
  }

  /**
   * Answers false, where the set-password callback answers true.
   */
  @Override
  public final boolean isReady() {
    return false;
  }
}
