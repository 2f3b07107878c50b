/*
 * Adapter for the workspace row choice list. On construction it reads the label and value arrays,
 * finds where the stored row sits in the values, and records that as the selected index. Each item
 * uses the effect_item layout, and only the selected index is drawn as checked. setSelectedIndex
 * moves the check mark and triggers a redraw.
 */
package com.zenlanor.cma.clauncher.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.StatsTracker;

final class GridAdapter extends BaseAdapter {

    final GridListFragment fragment;
    private String[] list;
    private LayoutInflater layoutInflater;
    /**
     * Index of the single row drawn as checked.
     */
    private int selectedIndex = 0;

    public GridAdapter(GridListFragment fragment, Context context) {
        this.fragment = fragment;
        this.layoutInflater = LayoutInflater.from(context);
        String[] values =
                fragment.getResources().getStringArray(R.array.workspace_row_setting_value);
        list = fragment.getResources().getStringArray(R.array.workspace_row_setting_list);
        String row = StatsTracker.getWorkspaceRow(this.fragment.getActivity());
        // If the stored row matches no value, index stays 0 and the first row is checked; the
        // check below keeps the index inside the label array.
        int index = 0;
        // check current choice
        for (int i = 0; i < values.length; i++) {
            if (row.equals(values[i])) {
                index = i;
                break;
            }
        }
        if (index < list.length) {
            this.selectedIndex = index;
        }
    };

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    };

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not used: the click listener works from the position and the row view.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.effect_item, null);
        }
        ((TextView) view.findViewById(R.id.effect_text)).setText(list[position]);
        ((EffectItemView) view).setChecked(position == selectedIndex);
        return view;
    }

}
