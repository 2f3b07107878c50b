/*
 * Feeds the chooser's list from the adapter's own list of AppEntry rows. setItems replaces that
 * list and invalidates the list view. getView reuses row views through the AppViewHolder kept in
 * each view's tag. It then binds the icon, title and checked state from the entry at that
 * position.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

import java.util.ArrayList;

final class AppListAdapter extends BaseAdapter {

    final ChooseApps owner;
    private ArrayList<AppEntry> items = new ArrayList<AppEntry>();
    private LayoutInflater inflater;

    public final Object getItem(int index) {
        return getEntry(index);
    }

    public AppListAdapter(ChooseApps paramChooseApps, Context context) {
        owner = paramChooseApps;
        inflater = LayoutInflater.from(context);
    }

    public final void setItems(ArrayList<AppEntry> apps) {
        // Copies the entry references into the adapter's own list, so later changes to the
        // caller's list do not reach the adapter; null just leaves it empty.
        items.clear();
        if (apps != null)
            items.addAll(apps);
        notifyDataSetInvalidated();
    }

    public final int getCount() {
        return items.size();
    }

    public final AppEntry getEntry(int index) {
        return items.get(index);
    }

    @Override
    public final long getItemId(int index) {
        // The position doubles as the id, so an id names a different entry after setItems reorders
        // or filters the rows.
        return index;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder = null;
        // With no items, convertView is returned as passed in, which may be null.
        if (!items.isEmpty()) {
            // A fresh row is inflated and its child views are looked up once; recycled rows reuse
            // the holder stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.choose_application_item, null, false);
                ImageView iconView = (ImageView) convertView.findViewById(R.id.item_icon);
                TextView titleView = (TextView) convertView.findViewById(R.id.item_title);
                ImageView checkView = (ImageView) convertView.findViewById(R.id.item_check);
                holder = new AppViewHolder(owner, iconView, titleView, checkView);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }

            AppEntry entry = items.get(position);
            // A new ShadowBitmapDrawable wrapping the entry's icon bitmap is made on every bind,
            // recycled rows included.
            holder.icon.setImageDrawable(new ShadowBitmapDrawable(entry.app.iconBitmap));
            holder.title.setText(entry.app.title);
            holder.check.setSelected(entry.checked);
        }
        return convertView;
    }

    /**
     * Unlike setItems, this does not notify the list view, so the caller has to refresh it.
     */
    public final void clear() {
        items.clear();
    }
}
