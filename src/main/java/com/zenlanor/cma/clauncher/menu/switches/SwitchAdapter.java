/*
 * Supplies SwitchItem views to the switches grid. getView ignores convertView and returns each
 * item's own view, resizing it to the grid's item width and height on every call, so every item
 * must already have built its view.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public final class SwitchAdapter extends com.zenlanor.cma.DragGridAdapter {
    private SwitchesDragGridView grid;

    public SwitchAdapter(SwitchesDragGridView grid) {
        this.grid = grid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwitchItem item = (SwitchItem) getItems().get(position);
        View view = item.getView();
        view.setLayoutParams(new AbsListView.LayoutParams(grid.getItemWidth(), grid.getItemHeight()));

        if (item.getType() == SwitchStyle.COMMON_SETTING && grid.getMode() == SwitchMode.EDIT) {
            grid.getNumColumns();
        }
        return view;
    }

}
