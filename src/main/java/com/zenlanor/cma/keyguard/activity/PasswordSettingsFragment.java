/*
 * Preference screen for the lock password and the emergency escape. Two check boxes show whether a
 * digital password is set; tapping one starts KeyguardSettingPasswordActivity with a NONE or
 * DIGITAL extra to clear or set it, and a result code of 1 updates the boxes. The emergency
 * preference opens a single-choice dialog whose EmergencyClickListener saves the choice and calls
 * back updateEmergencySummary.
 */
package com.zenlanor.cma.keyguard.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AlertDialogBuilder;
import com.zenlanor.cma.clauncher.PreferenceFragment;
import com.zenlanor.cma.keyguard.password.PasswordManager;

public final class PasswordSettingsFragment extends PreferenceFragment {
	/**
	 * The owning activity, which is null when the framework recreates the fragment through the
	 * no-argument constructor.
	 */
	final KeyguardSettingPasswordActivity settingsActivity;
	
	/**
	 * Holds PasswordManager.isPasswordSet() as of the last refreshCheckStates.
	 */
	private boolean digitalEnabled = false;
	private CheckBoxPreference noneCheckPref;
	private CheckBoxPreference digitalCheckPref;
	private CheckBoxPreference emergencyPref;

	/**
	 * A single listener instance is reused by every emergency dialog this fragment shows.
	 */
	private DialogInterface.OnClickListener emergencyClickListener = new EmergencyClickListener(PasswordSettingsFragment.this);
	
	PasswordSettingsFragment(KeyguardSettingPasswordActivity settingsActivity) {
		super();
		this.settingsActivity = settingsActivity;
	}

	/**
	 * Used by the fragment manager when it restores the activity.
	 */
	public PasswordSettingsFragment() {
		this(null);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are loaded before the lookups by key; a key missing from that resource
		// yields null and later calls fail.
		addPreferencesFromResource(R.xml.keyguard_password_content);
        noneCheckPref = (CheckBoxPreference) findPreference("password_none");
        digitalCheckPref = (CheckBoxPreference) findPreference("password_number");
        emergencyPref = (CheckBoxPreference) findPreference("password_emergency");
        // The summary is set from the stored mode before the check states.
        updateEmergencySummary(KeyguardSettingPasswordActivity.getEmergencyMode().value);
        refreshCheckStates();
    }
	
	private void refreshCheckStates() {
		// The boxes always end up opposite: none is checked exactly when no password is set.
		digitalEnabled = PasswordManager.isPasswordSet();
		noneCheckPref.setChecked(!digitalEnabled);
        digitalCheckPref.setChecked(digitalEnabled);
	}
	
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.desktop_setting_list, container, false);
    }
	
	@Override
	public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		Intent intent = new Intent(getActivity(), KeyguardSettingPasswordActivity.class);
		// Clearing starts only when a password exists, and setting starts only when none exists.
		// Either way, refreshCheckStates runs right away and resets the box the click toggled to
		// the real password state, until onActivityResult reports success.
		if(noneCheckPref.getKey().equals(preference.getKey())) {
			if (PasswordManager.isPasswordSet()) {
				intent.putExtra("TYPE", "NONE");
				startActivityForResult(intent, 0);
			}
        	refreshCheckStates();
        } else if (digitalCheckPref.getKey().equals(preference.getKey())) {
        	if (!PasswordManager.isPasswordSet()) {
				intent.putExtra("TYPE", "DIGITAL");
                startActivityForResult(intent, 1);
			}
        	refreshCheckStates();
        } else if (emergencyPref.getKey().equals(preference.getKey())) {
        	// The preselected row is the stored mode's value minus one.
        	new AlertDialogBuilder(getActivity()).setTitle(R.string.keyguard_settings_emergency_type)
			.setSingleChoiceItems(R.array.keyguard_emergency_settings, KeyguardSettingPasswordActivity.getEmergencyMode().value-1,
					emergencyClickListener)
			.setNegativeButton(R.string.cancel_action, null)
			.show();
		}
		// Every click is reported as handled.
		return true;
	}
	
	@Override
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// A result code of 1 counts as success: request 0 (clear) checks none, and request 1 (set)
    	// checks number. Any other result leaves the boxes as refreshCheckStates set them.
    	if (requestCode == 0) {
			if (resultCode == 1) {
				noneCheckPref.setChecked(true);
                digitalCheckPref.setChecked(false);
			}
		} else if (requestCode == 1) {
			if (resultCode == 1) {
				noneCheckPref.setChecked(false);
                digitalCheckPref.setChecked(true);
			}
		}
    }
	
	final void updateEmergencySummary(int value) {
		// The value indexes values() the same way getEmergencyMode does; any mode other than the
		// two listed leaves the summary unchanged.
		EmergencyMode mode = EmergencyMode.values()[value];
		switch (mode) {
		case NO_EMERGENCY:
			emergencyPref.setSummary(R.string.keyguard_settings_emergency_tpye_none);
			break;
		case HOLD_BACK_KEY_TEN_SEC:
			emergencyPref.setSummary(R.string.keyguard_settings_emergency_tpye_hold);
			break;

		default:
			break;
		}
	}
}
