package com.zenlanor.cma;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over the tiles of a DragGridView, able to reorder them; subclasses give the views.
 */
public abstract class DragGridAdapter extends BaseAdapter {
    private List<DragGridItem> items = new ArrayList<DragGridItem>();

    public final List<DragGridItem> getItems() {
        return items;
    }

    public final void setItems(List<DragGridItem> items) {
        // The list is kept as given, not copied, so the caller and the adapter share it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever it is moved or swapped.
        return position;
    }

    /**
     * Moves the item at from to to, shifting those between by one.
     */
    public final void moveItems(int from, int to) {
        // The removal shifts later items down first, so to counts in the shortened list: moving 1
        // to 3 in [a, b, c, d] gives [a, c, d, b].
        DragGridItem item = items.remove(from);
        items.add(to, item);
        notifyDataSetChanged();
    }

    public final void swapItems(int first, int second) {
        Collections.swap(items, first, second);
        notifyDataSetChanged();
    }
}
