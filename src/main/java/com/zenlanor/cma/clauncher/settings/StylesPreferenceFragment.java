/*
 * Preference screen with grid and effect entries whose summaries show the current choice. Clicking
 * either one starts AdvancedActivity for a result, with an "advanced_item" extra of 1004 for the
 * grid or 1001 for effects. When that returns RESULT_OK, onActivityResult maps the request code
 * back to the matching summary refresh. Both summaries look up the stored value's position in a
 * value array and show the label at that position.
 */
package com.zenlanor.cma.clauncher.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.PageTransformer;
import com.zenlanor.cma.clauncher.PreferenceFragment;
import com.zenlanor.cma.clauncher.StatsTracker;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
final class StylesPreferenceFragment extends PreferenceFragment {

    final AdvancedActivity activity;

    private StylesPreferenceFragment(AdvancedActivity act) {
        this.activity = act;
    }

    // the byte parameter only distinguishes this constructor from the private one
    StylesPreferenceFragment(AdvancedActivity act, byte ignored) {
        this(act);
    }

    private Preference gridPref;
    private Preference effectPref;
    /**
     * Being final with constant initializers makes these compile-time constants, which lets them
     * serve as case labels in onActivityResult.
     */
    private final int requestGrid = 2008;
    private final int requestEffects = 2009;
    /**
     * These keys must match the preference keys declared in styles_setting.
     */
    private final String gridKey = "grid";
    private final String effectsKey = "effects";

    private String[] effectValues;
    private String[] effectLabels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parallel arrays: effectLabels[i] is the display text for effectValues[i].
        effectValues = getActivity().getResources().getStringArray(R.array.effects_settings_value);
        effectLabels = getActivity().getResources().getStringArray(R.array.effects_settings_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.desktop_setting_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Preferences exist only after this call, so the findPreference lookups and summary
        // updates must come after it.
        this.addPreferencesFromResource(R.xml.styles_setting);
        gridPref = findPreference(gridKey);
        effectPref = findPreference(effectsKey);
        updateEffectSummary();
        updateGridSummary();

        if (ScreenUtils.supportsTranslucentBars() && DeviceUtils.needsSoftNavigationBar()) {
            View mainContainer = activity.findViewById(R.id.advanced_list_container);
            mainContainer.setPadding(0, 0, 0,
                    DeviceUtils.getNavigationBarHeight(activity.getApplicationContext()));
        }
    }

    private void updateEffectSummary() {
        // Uses the same default as EffectListFragment, so both screens agree when no effect is
        // stored; if no value matches, the summary is left as it was.
        String currentEffect =
                AppPreferences.getInstance().getEffectsSettings(
                        PageTransformer.selectByIndex(effectValues));
        for (int i = 0; i < effectValues.length; i++) {
            if (currentEffect.equals(effectValues[i])) {
                effectPref.setSummary(effectLabels[i]);
                break;
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference == gridPref) {
            MobclickAgent.onEvent(getActivity(), "desktop_settings_grid");
            // start grid choice
            Intent gridIntent = new Intent(getActivity(), AdvancedActivity.class);
            gridIntent.putExtra("advanced_item", 1004);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with requestGrid.
            this.startActivityForResult(gridIntent, requestGrid);
        } else if (preference == effectPref) {
            MobclickAgent.onEvent(getActivity(), "desktop_settings_effectes");
            // start effect choice
            Intent effectIntent = new Intent(getActivity(), AdvancedActivity.class);
            effectIntent.putExtra("advanced_item", 1001);
            this.startActivityForResult(effectIntent, requestEffects);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or backed-out choice leaves both summaries unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestGrid:
                    updateGridSummary();
                    break;
                case requestEffects:
                    updateEffectSummary();
                    break;
                default:
                    break;
            }
        }
    }

    private void updateGridSummary() {
        String[] values =
                getResources().getStringArray(R.array.workspace_row_setting_value);
        String[] list = getResources().getStringArray(R.array.workspace_row_setting_list);
        String row = StatsTracker.getWorkspaceRow(getActivity());
        // An unmatched stored row falls back to the first label, so the label array needs an entry
        // at every index of the value array.
        int index = 0;
        // check current choice
        for (int i = 0; i < values.length; i++) {
            if (row.equals(values[i])) {
                index = i;
                break;
            }
        }
        gridPref.setSummary(list[index]);
    }
}
