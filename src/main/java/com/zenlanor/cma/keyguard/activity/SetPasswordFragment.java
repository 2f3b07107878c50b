/*
 * Shows the set-password screen. It inflates the shared password layout; once the activity exists,
 * it sets the title and hands the password view a SetPasswordCallback. The activity comes from the
 * constructor or, after a restore, from onAttach. The callback reads passwordView and finishes the
 * screen through this fragment.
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

@SuppressLint("ValidFragment")
public final class SetPasswordFragment extends Fragment {
    /**
     * Package visible so the callback can read the entered password and reset it.
     */
    KeyguardViewPasswordSetting passwordView;
    private TextView titleView;

    KeyguardSettingPasswordActivity activity;

    private SetPasswordFragment(KeyguardSettingPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor is how other classes pass the activity in.
     */
    SetPasswordFragment(KeyguardSettingPasswordActivity activity, byte b) {
        this(activity);
    }

    /**
     * Used by the fragment manager when it restores the activity, which it then hands over in
     * onAttach.
     */
    public SetPasswordFragment() {
        super();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaces any value set by the constructor. The cast throws ClassCastException on another
        // activity type.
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

        // Found through the activity, after onCreateView has placed the layout in its hierarchy.
        this.titleView = (TextView) this.activity.findViewById(R.id.keyguard_password_title);
        this.passwordView = (KeyguardViewPasswordSetting) this.activity.findViewById(R.id.keyguard_setting_password);

        this.titleView.setText(R.string.keyguard_settings_digital_title);
        final SetPasswordCallback callback = new SetPasswordCallback(this);
        this.passwordView.setCallback(callback);
    }
}
