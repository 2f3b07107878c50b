/*
 * Handles taps on the grid rows. Tapping the row that is already checked just finishes the
 * activity. Position 0 logs an event and asks the activity to show dialog 2003. Position 1 logs an
 * event, stores row "5" and calls applyGridChoice(1), which sets the result and finishes. Any
 * other position does nothing.
 */
package com.zenlanor.cma.clauncher.settings;

import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.cma.clauncher.StatsTracker;
import com.umeng.analytics.MobclickAgent;

final class GridItemClickListener implements AdapterView.OnItemClickListener {

    final GridListFragment gridFragment;

    GridItemClickListener(GridListFragment fragment) {
        this.gridFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof EffectItemView) {
            EffectItemView item = (EffectItemView) view;
            // The checked state was set by GridAdapter.getView from the stored row.
            if (item.isChecked()) {
                // chose the old ones,nothing changed
                gridFragment.activity.finish();
            } else {
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(gridFragment.getActivity(),
                                "desktop_settings_grid_normal");
                        // This branch neither stores a row nor finishes; that is left to whatever
                        // handles dialog 2003 in the activity.
                        gridFragment.getActivity().showDialog(2003);
                        break;
                    case 1:
                        MobclickAgent.onEvent(gridFragment.getActivity(),
                                "desktop_settings_grid_normal");
                        StatsTracker.setWorkspaceRow(gridFragment.getActivity(), "5");
                        gridFragment.applyGridChoice(1);
                        break;
                    default:
                        break;
                }

            }
        }
    }

}
