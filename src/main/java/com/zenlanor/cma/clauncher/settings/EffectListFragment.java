/*
 * Shows a single-choice list of page transition effects and saves the one the user taps. The list
 * is built from a label array, a value array and a fixed icon array that must all share the same
 * order, and it checks the row matching the stored effect. A tap logs an analytics event, stores
 * the value at that position, and finishes the hosting AdvancedActivity with RESULT_OK so the
 * caller can refresh. Views are found through that activity rather than the fragment's own view.
 * The value array loaded in onCreate is reused by both the initial check and the click handler.
 */
package com.zenlanor.cma.clauncher.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppPreferences;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.PageTransformer;
import com.zenlanor.cma.clauncher.menu.bitmapfun.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
final class EffectListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Hosting activity, used for every view lookup and to set the result and finish.
     */
    final AdvancedActivity activity;

    private EffectListFragment(AdvancedActivity act) {
        this.activity = act;
    }

    // the byte parameter only distinguishes this constructor from the private one
    EffectListFragment(AdvancedActivity act, byte ignored) {
        this(act);
    }

    private String[] effectValues;
    private List<Map<String, Object>> effectData;
    /**
     * Icons are indexed by label position, so this array needs an entry for every label in
     * effects_settings_list, in the same order.
     */
    private int[] effectIcons =
            new int[] {R.drawable.setting_effect_random, R.drawable.setting_effect_breeze,
                    R.drawable.setting_effect_tunnel, R.drawable.setting_effect_waves,
                    R.drawable.setting_effect_cube, R.drawable.setting_effect_carousel,
                    R.drawable.setting_effect_out_tune, R.drawable.setting_effect_fan,
                    R.drawable.setting_effect_rotation};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        effectValues = getActivity().getResources().getStringArray(R.array.effects_settings_value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.advanced_list_with_category, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up through the activity, which only finds them once this fragment's
        // inflated layout is attached, as it is by onActivityCreated.
        ListView effectsListView = (ListView) this.activity.findViewById(R.id.advanced_list_content);
        TextView title = (TextView) this.activity.findViewById(R.id.advanced_list_title);
        title.setText(R.string.title_effects);

        String[] effectsText = getResources().getStringArray(R.array.effects_settings_list);
        effectData = new ArrayList<Map<String, Object>>();


        int length = effectsText.length;
        for (int i = 0; i < length; i++) {

            // Each row is a map whose "icon" and "text" keys are bound by the SimpleAdapter below
            // to effect_icon and effect_text.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("icon", effectIcons[i]);
            map.put("text", effectsText[i]);
            effectData.add(map);
        }

        SimpleAdapter adapter =
                new SimpleAdapter(getActivity(), effectData, R.layout.effect_item, new String[] {
                        "icon", "text"
                }, new int[] {
                        R.id.effect_icon, R.id.effect_text
                });
        effectsListView.setAdapter(adapter);

        effectsListView.setOnItemClickListener(this);
        // Single choice mode makes setItemChecked mark exactly one row, both in checkCurrentEffect
        // and on click.
        effectsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // check current choice
        checkCurrentEffect(effectsListView);

        // Pads the bottom by the navigation bar height so the last rows are not hidden behind a
        // soft bar when the bars are translucent.
        if (ScreenUtils.supportsTranslucentBars() && DeviceUtils.needsSoftNavigationBar()) {
            View mainContainer = activity.findViewById(R.id.advanced_list_container);
            mainContainer.setPadding(0, 0, 0,
                    DeviceUtils.getNavigationBarHeight(activity.getApplicationContext()));
        }
    }

    /**
     * The stored effect is read with a default from PageTransformer.selectByIndex over the same
     * values, and the first row whose value matches is checked; if nothing matches, no row is
     * checked.
     */
    private void checkCurrentEffect(ListView effectsListView) {
        String currentEffect =
                AppPreferences.getInstance().getEffectsSettings(
                        PageTransformer.selectByIndex(effectValues));
        for (int i = 0; i < effectValues.length; i++) {
            if (currentEffect.equals(effectValues[i])) {
                // item selected
                effectsListView.setItemChecked(i, true);
                break;
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 8 keep this default event name.
        String eventFlag = "desktop_settings_effects_random";
        switch (position) {
            case 0:
                eventFlag = "desktop_settings_effects_random";
                break;
            case 1:
                eventFlag = "desktop_settings_effects_breeze";
                break;
            case 2:
                eventFlag = "desktop_settings_effects_tunnel";
                break;
            case 3:
                eventFlag = "desktop_settings_effects_waves";
                break;
            case 4:
                eventFlag = "desktop_settings_effects_cube";
                break;
            case 5:
                eventFlag = "desktop_settings_effects_carousel";
                break;
            case 6:
                eventFlag = "desktop_settings_effects_out_tune";
                break;
            case 7:
                eventFlag = "desktop_settings_effects_fan";
                break;
            case 8:
                eventFlag = " desktop_settings_effects_rotation";
                break;

            default:
                break;
        }
        MobclickAgent.onEvent(getActivity(), eventFlag);
        ((ListView) parent).setItemChecked(position, true);
        // The clicked position indexes the value array directly, relying on values and labels
        // being in the same order.
        String val = effectValues[position];
        AppPreferences.getInstance().setEffectsSettings(val);
        // RESULT_OK is what the caller checks before refreshing its effect summary.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
