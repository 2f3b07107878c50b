/*
 * Handles a choice in the emergency-type dialog. It dismisses the dialog, stores the chosen mode
 * in AppPreferences, and has the owning PasswordSettingsFragment refresh its summary to match.
 */
package com.zenlanor.cma.keyguard.activity;

import android.content.DialogInterface;

import com.zenlanor.cma.AppPreferences;

final class EmergencyClickListener implements DialogInterface.OnClickListener {
	final PasswordSettingsFragment fragment;

	EmergencyClickListener(PasswordSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Row 0 selects NO_EMERGENCY and row 1 selects HOLD_BACK_KEY_TEN_SEC; any other index
		// closes the dialog and leaves the stored setting unchanged.
		switch (which) {
		case 0:
			AppPreferences.getInstance().setKeyguardEmergencyType(EmergencyMode.NO_EMERGENCY.value);
			fragment.updateEmergencySummary(EmergencyMode.NO_EMERGENCY.value);
			break;
		case 1:
			AppPreferences.getInstance().setKeyguardEmergencyType(EmergencyMode.HOLD_BACK_KEY_TEN_SEC.value);
			fragment.updateEmergencySummary(EmergencyMode.HOLD_BACK_KEY_TEN_SEC.value);
			break;
		default:
			break;
		}
	}
}
