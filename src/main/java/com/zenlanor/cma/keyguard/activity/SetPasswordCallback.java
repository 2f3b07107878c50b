/*
 * Reacts to the password view on the set-password screen. Confirming stores the entered password,
 * sets result 1 or 0 with a success or failure toast, and closes the screen. Cancelling either
 * closes the screen or clears the entry.
 */
package com.zenlanor.cma.keyguard.activity;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.keyguard.password.PasswordManager;
import com.zenlanor.cma.keyguard.view.ConfirmCallback;

final class SetPasswordCallback implements ConfirmCallback {
  final SetPasswordFragment fragment;

  SetPasswordCallback(SetPasswordFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onConfirm() {
    fragment.getActivity();

    // The password is read from the fragment's view at confirm time, so onActivityCreated must
    // already have set passwordView.
    if (PasswordManager.setPassword(fragment.passwordView.getPassword())) {
      fragment.activity.setResult(1, null);
      final Context context = fragment.getActivity();
      final Resources resources = fragment.getResources();
      Toast.makeText(context, resources.getString(R.string.keyguard_settings_set_pwd_success), Toast.LENGTH_SHORT).show();
    } else {
      fragment.activity.setResult(0, null);
      final Context context = fragment.getActivity();
      final Resources resources = fragment.getResources();
      Toast.makeText(context, resources.getString(R.string.keyguard_settings_set_pwd_fail), Toast.LENGTH_SHORT).show();
    }

    fragment.activity.finish();
  }

  @Override
  public final void onCancel() {
    // leave only from the first input step, otherwise step back
    if (fragment.passwordView.isInputEmpty()) {
      fragment.activity.finish();
    } else {
      // Clears what was entered and stays on the screen, so the next cancel with empty input
      // closes it.
      fragment.passwordView.resetPassword();
    }
  }

  @Override
  public final boolean isReady() {
    return true;
  }
}
