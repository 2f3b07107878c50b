/*
 * Shows the launcher's main settings list from a preference XML and sends each entry to its
 * screen. onCreate looks up the entries by key, drops the locker entry when the locker is
 * disabled, and ticks the default-desktop box from whether DeviceUtils reports this app as the
 * default launcher; onResume reads that again and refreshes the custom entries. Ticking the box
 * opens the system home chooser, and unticking it clears this package's preferred activities. Taps
 * on the other entries go through onPreferenceTreeClick to the hosting DesktopSettings, whose
 * helpers start the target activities; the advanced entry is started for a result that can trigger
 * a data reset there.
 */
package com.zenlanor.cma.clauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.CustomPreference;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.settings.AdvancedActivity;
import com.zenlanor.cma.clauncher.settings.AppearanceActivity;
import com.zenlanor.cma.keyguard.activity.KeyguardSettingActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DesktopSettings$PrefsFragement extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private int savedState = -1;

	private CheckBoxPreference defaultDesktopPref;
	private Preference lockerPref;
	private Preference appearancePref;
	private Preference feedbackPref;
	private Preference aboutPref;
	private Preference advancedPref;

	private final String keyDefaultDesktop = "set_default_desktop";
	private final String keyGeneral = "general_settings";
	private final String keyStyle = "style_settings";
	public final String keyGesture = "gesture_switch";
	private final String keyEffect = "effect_settings";
	private final String keyVersionUpdate = "version_update";
	private final String keyAdvanced = "advanced";
	private final String keyWorkspaceRow = "workspace_row_setting";

	private PreferenceCategory generalCategory;

	private ArrayList<Preference> preferenceList = new ArrayList<Preference>();

	private AppPreferences themeManager;
	private PackageManager packageManager;
	private Context context;
	private Resources resources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_ds);

		context = getActivity();
		resources = context.getResources();

		themeManager = AppPreferences.getInstance();

		// The XML must hold a CheckBoxPreference under this key, or the cast and the calls below
		// fail.
		defaultDesktopPref = (CheckBoxPreference) findPreference(keyDefaultDesktop);
		generalCategory = (PreferenceCategory) findPreference(keyGeneral);
		lockerPref = (Preference) findPreference("locker_settings");
		// When the locker is disabled the entry is taken out of the general category, so its click
		// branch below is never reached; the field still holds the removed entry.
		if (LauncherHelper.isLockerDisabled()) {
			if (generalCategory != null) {
				generalCategory.removePreference(lockerPref);
			}
		}
		appearancePref = (Preference) findPreference("appearance_settings");
		feedbackPref = (Preference) findPreference("user_feedback");
		aboutPref = (Preference) findPreference("about_desktop");
		advancedPref = (Preference) findPreference(keyAdvanced);

		packageManager = getActivity().getPackageManager();

		boolean isDefaultDesktop = DeviceUtils.isDefaultLauncher(getActivity());
		defaultDesktopPref.setChecked(isDefaultDesktop);
		defaultDesktopPref.setOnPreferenceChangeListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		return inflater.inflate(R.layout.desktop_setting_list, container, false);
	}

	@Override
	public void onResume() {
		// Read again on every resume, since the home choice may have changed in the system chooser
		// or in system settings while this screen was hidden.
		boolean isDefaultDesktop = DeviceUtils.isDefaultLauncher(getActivity());
		defaultDesktopPref.setChecked(isDefaultDesktop);

		if (appearancePref instanceof CustomPreference) {
			((CustomPreference) appearancePref).refresh();
		}

		if (lockerPref instanceof CustomPreference) {
			((CustomPreference) lockerPref).refresh();
		}

		super.onResume();
	}



	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the default-desktop box is handled here; any other preference gets false, which
		// rejects the change.
		if (preference == defaultDesktopPref) {

			// Ticked: this branch falls through to return false, so the box keeps its old state
			// until onResume reads the real default launcher.
			if ((Boolean) newValue) {
				MobclickAgent.onEvent(getActivity(), "desktop_settings_set_default_open");
				// WelcomeActivity is enabled, the home intent is resolved, and the component is
				// disabled again, all with DONT_KILL_APP so this process keeps running.
				PackageManager pm = this.getActivity().getPackageManager();
				ComponentName cn = new ComponentName(this.getActivity().getPackageName(), WelcomeActivity.class.getName());
				pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				Intent selector = new Intent(Intent.ACTION_MAIN);
				selector.addCategory(Intent.CATEGORY_HOME);
				selector.addCategory(Intent.CATEGORY_DEFAULT);
				pm.resolveActivity(selector, 0);
				pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

				// Clears any default this package holds, so the home intent below is not sent
				// straight back to it.
				this.getActivity().getPackageManager().clearPackagePreferredActivities(this.getActivity().getPackageName());

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// On devices whose Build.BRAND matches this name, case ignored, the intent names
				// the platform's ResolverActivity directly so the chooser is shown.
				if ("Xiaomi".equalsIgnoreCase(android.os.Build.BRAND)) {
					intent.setClassName("android", "com.android.internal.app.ResolverActivity");
				}
				startActivity(intent);
				LauncherHelper.refreshState(this.getActivity().getApplicationContext());

			} else
				if (!(Boolean) newValue) {
					// Unticked: this package's defaults are cleared and true lets the box become
					// unchecked.
					MobclickAgent.onEvent(getActivity(), "desktop_settings_set_default_close");
					String currentPackageName = this.getActivity().getPackageName();
					packageManager.clearPackagePreferredActivities(currentPackageName);
					return true;
				}
		}


		return false;
	}

	@Override
	public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Each entry opens its screen through the host activity, which must be a DesktopSettings;
		// super is still called for every click.
		if (preference == appearancePref) {
			Intent data = new Intent();
			((DesktopSettings) getActivity()).launchActivity(AppearanceActivity.class, data);
		} else if (preference == advancedPref) {
			MobclickAgent.onEvent(getActivity(), "desktop_settings_advanced");
			Intent intent = new Intent();
			// Started for a result with request code 20020; a RESULT_OK from it makes
			// DesktopSettings begin the reset.
			intent.putExtra("advanced_item", 1002);
			DesktopSettings.launchActivityForResult((DesktopSettings) getActivity(), AdvancedActivity.class, intent);
		} else if (preference == feedbackPref) {
			MobclickAgent.onEvent(getActivity(), "desktop_settings_feedback");
			Intent data = new Intent();
			((DesktopSettings) getActivity()).launchActivity(UserFeedBack.class, data);
		} else if (preference == aboutPref) {
			MobclickAgent.onEvent(getActivity(), "desktop_settings_about");
			Intent data = new Intent();
			((DesktopSettings) getActivity()).launchActivity(AboutDesktop.class, data);
		} else if (keyStyle.equals(preference.getKey())) {
			Intent data = new Intent();
			// 1003 opens the styles screen: the workspace grid and the page effect.
			data.putExtra("advanced_item", 1003);
			((DesktopSettings) getActivity()).launchActivity(AdvancedActivity.class, data);
		} else if (preference == lockerPref) {
			Intent data = new Intent();
			((DesktopSettings) getActivity()).launchActivity(KeyguardSettingActivity.class, data);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

}
