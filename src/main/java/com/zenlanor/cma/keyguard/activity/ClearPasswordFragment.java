/*
 * Shows the clear-password screen. It inflates the shared password layout; once the activity
 * exists, it sets the title and hands the password view a ClearPasswordCallback. The activity
 * reference comes from the constructor or, after a restore through the no-argument constructor,
 * from onAttach. The callback reaches the activity through that reference.
 */
package com.zenlanor.cma.keyguard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.keyguard.view.KeyguardViewPasswordSetting;

@SuppressLint("ValidFragment") public final class ClearPasswordFragment extends Fragment {
  private KeyguardViewPasswordSetting passwordView;
  private TextView titleView;

  /**
   * Package visible so the callback can set the result and finish. It must be set before
   * onActivityCreated runs.
   */
  KeyguardSettingPasswordActivity activity;

  private ClearPasswordFragment(KeyguardSettingPasswordActivity activity) {
    super();
    this.activity = activity;
  }

  /**
   * The byte argument is ignored; this is the only constructor outside the class that takes the
   * activity.
   */
  ClearPasswordFragment(KeyguardSettingPasswordActivity activity, byte b) {
    this(activity);
  }

  /**
   * Used by the fragment manager when it restores the activity, which it then hands over in
   * onAttach.
   */
  public ClearPasswordFragment() {
    super();
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // Replaces any value set by the constructor. The cast throws ClassCastException if the
    // fragment is attached to another activity type.
    this.activity = (KeyguardSettingPasswordActivity) activity;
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

    // Views are looked up through the activity. This works because onCreateView has already put
    // the inflated layout into its hierarchy.
    this.titleView =  (TextView) this.activity.findViewById(R.id.keyguard_password_title);
    this.passwordView = (KeyguardViewPasswordSetting) this.activity.findViewById(R.id.keyguard_setting_password);

    this.titleView.setText(R.string.keyguard_settings_clear_title);
    final ClearPasswordCallback callback = new ClearPasswordCallback(this);
    this.passwordView.setCallback(callback);
  }
}
