/*
 * Shows the advanced preference list from an XML resource inside AdvancedActivity and turns taps
 * into dialogs that the activity owns. The exit, reset, privacy and white-list items call
 * showDialog with ids that match the activity's constants, and all but privacy log an analytics
 * event first. Two switches, memory cleaning and folder recommendation, are handled in
 * onPreferenceChange. Only the folder switch is stored in AppPreferences here; the memory switch
 * only logs and sets its checked state.
 */
package com.zenlanor.cma.clauncher.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.CustomCheckPreference;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.PreferenceFragment;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
final class AdvancedSettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener {
    /**
     * Host activity, used as the analytics context and to find the list view for bottom padding.
     */
    final AdvancedActivity activity;
    private final String exitKey = "exit";
    private final String resetKey = "reset";
    private final String privacyKey = "privacy";
    private final String whiteListKey = "memory_clean_white_list";
    private final String cleanMemoryKey = "set_clean_memory_switch";
    private final String folderRecommendKey = "folder_apps_recommend";
    private CustomCheckPreference cleanMemorySwitch;
    private Preference privacyPref;
    private PreferenceCategory advancedCategory;
    private AppPreferences settings;
    private CustomCheckPreference folderRecommendSwitch;

    AdvancedSettingsFragment(AdvancedActivity advancedactivity) {
        activity = advancedactivity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settings must be set before onActivityCreated, which uses it for the privacy title and
        // the folder switch.
        settings = AppPreferences.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.desktop_setting_list, viewGroup, false);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The findPreference lookups below work only after this resource has been added.
        addPreferencesFromResource(R.xml.advanced_content);
        privacyPref = findPreference(privacyKey);

        advancedCategory = (PreferenceCategory) findPreference("advances");
        // Both branches make sure the privacy entry is enabled and inside the category. They
        // differ only in the title: the modify title when a password is stored, and the setup
        // title when it is empty or null.
        if (!TextUtils.isEmpty(settings.getPrivacyPassword())) {
            if (!privacyPref.isEnabled()) {
                advancedCategory.addPreference(privacyPref);
                privacyPref.setEnabled(true);
            }
            privacyPref.setTitle(R.string.privacy_modify);
        } else {
            if (!privacyPref.isEnabled()) {
                advancedCategory.addPreference(privacyPref);
                privacyPref.setEnabled(true);
            }
            privacyPref.setTitle(R.string.privacy_desktop_title);
        }

        cleanMemorySwitch = (CustomCheckPreference) findPreference(cleanMemoryKey);
        // The null checks let the XML leave out either switch without a crash.
        if (cleanMemorySwitch != null) {
            cleanMemorySwitch.setOnPreferenceChangeListener(this);
        }

        folderRecommendSwitch = (CustomCheckPreference) findPreference(folderRecommendKey);
        if (folderRecommendSwitch != null) {
            // The folder switch starts from AppPreferences, the same store that onPreferenceChange
            // writes.
            folderRecommendSwitch.setChecked(settings.isFolderAppsRecommendEnabled());
            folderRecommendSwitch.setOnPreferenceChangeListener(this);
        }

        // With translucent bars and a soft navigation bar, bottom padding equal to the bar's
        // height keeps the last list item above the bar.
        if (ScreenUtils.supportsTranslucentBars() && DeviceUtils.needsSoftNavigationBar()) {
            activity.findViewById(android.R.id.list).setPadding(0, 0, 0, DeviceUtils.getNavigationBarHeight(activity.getApplicationContext()));
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(PreferenceScreen preferencescreen, Preference preference) {
        // Returns true for every click, marking it handled, including keys not matched here.
        String s = preference.getKey();
        if (exitKey.equals(s)) {
            MobclickAgent.onEvent(activity, "desktop_settings_advanced_exit");
            getActivity().showDialog(2002);
        } else if (resetKey.equals(s)) {
            MobclickAgent.onEvent(activity, "desktop_settings_advanced_reset");
            getActivity().showDialog(2001);
        } else if (privacyKey.equals(s)) {
            getActivity().showDialog(2004);
        } else if (whiteListKey.equals(s)) {
            MobclickAgent.onEvent(activity, "menu_white_list_click");
            getActivity().showDialog(2005);
        }
        return true;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
        Fragment localFragment = getFragmentManager().findFragmentByTag("dialog");
        if (localFragment != null)
            localFragmentTransaction.remove(localFragment);
        localFragmentTransaction.addToBackStack(null);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;
        if (preference == cleanMemorySwitch) {
            if ((Boolean) newValue) {
                MobclickAgent.onEvent(activity, "memory_clean_switch_on");
                cleanMemorySwitch.setChecked(true);
                result = true;
            } else if (!(Boolean) newValue) {
                MobclickAgent.onEvent(activity, "memory_clean_switch_off");
                cleanMemorySwitch.setChecked(false);
                result = true;
            }
        } else if (preference == folderRecommendSwitch) {
            if ((Boolean) newValue) {
                MobclickAgent.onEvent(activity, "folder_recommend_switch_on");
                // The checked state is set at once so the row matches the stored value without
                // waiting for a reload.
                folderRecommendSwitch.setChecked(true);
                settings.setFolderAppsRecommend(true);
                result = true;
            } else if (!(Boolean) newValue) {
                MobclickAgent.onEvent(activity, "folder_recommend_switch_off");
                folderRecommendSwitch.setChecked(false);
                settings.setFolderAppsRecommend(false);
                result = true;
            }
        }
        return result;
    }
}
