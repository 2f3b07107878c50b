package com.zenlanor.cma.keyguard.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.keyguard.view.KeyguardViewPasswordSetting;

/**
 * Fragment that asks for confirmation and then clears the password; it holds the activity passed
 * in.
 */
@SuppressLint("ValidFragment") final class ClearPasswordFragment extends Fragment {
  private KeyguardViewPasswordSetting passwordView;
  private TextView titleView;

  final KeyguardSettingPasswordActivity activity;

  private ClearPasswordFragment(KeyguardSettingPasswordActivity activity) {
    super();
    this.activity = activity;
  }

  /**
   * The byte argument is ignored; this is the only constructor reachable outside the class.
   */
  ClearPasswordFragment(KeyguardSettingPasswordActivity activity, byte b) {
    this(activity);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.keyguard_password_setting, container, false);
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Views are found in the activity, not in the inflated fragment view, so the activity must
    // already contain these ids.
    this.titleView =  (TextView) this.activity.findViewById(R.id.keyguard_password_title);
    this.passwordView = (KeyguardViewPasswordSetting) this.activity.findViewById(R.id.keyguard_setting_password);

    // Same layout as setting a password; only the title and the callback differ.
    this.titleView.setText(R.string.keyguard_settings_clear_title);
    final ClearPasswordCallback callback = new ClearPasswordCallback(this);
    this.passwordView.setCallback(callback);
  }
}
