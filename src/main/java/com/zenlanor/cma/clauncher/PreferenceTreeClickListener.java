/*
 * Receives the onPreferenceTreeClick calls that PreferenceClickProxy forwards, with the screen and
 * the clicked preference.
 */
package com.zenlanor.cma.clauncher;

import android.preference.Preference;
import android.preference.PreferenceScreen;

interface PreferenceTreeClickListener {
	boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference);
}
