/*
 * Backs the app list of the keyguard settings screen with a list of app entries, each holding a
 * label, icon, package name and checked flag. Rows are drawn from those entries and reuse their
 * views through a holder kept in each row's tag. Static helpers let the activity's listeners check
 * or uncheck every entry, test whether all are checked and collect the checked package names.
 * Views refresh only after notifyDataSetChanged.
 */
package com.zenlanor.cma.keyguard.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

import java.util.ArrayList;
import java.util.List;

final class AppListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<NotifyAppInfo> items;

    final KeyguardSettingActivity activity;

    /**
     * Keeps the caller's list itself, so later changes to that list show after the next
     * notifyDataSetChanged.
     */
    AppListAdapter(KeyguardSettingActivity activity, final Context context, final List items) {
        this.activity = activity;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * Sets every entry to the same flag. On a null or empty list nothing changes and no refresh is
     * sent.
     */
    static void setAllChecked(AppListAdapter adapter, boolean checked) {
        if (adapter.items != null && adapter.items.size() > 0) {
            for (final NotifyAppInfo entry : adapter.items) {
                entry.checked = checked;
            }
            adapter.notifyDataSetChanged();
        }
    }

    // false when the list is empty
    static boolean isAllChecked(AppListAdapter adapter) {
        if (adapter.items != null && adapter.items.size() > 0) {
            boolean all = true;
            for (final NotifyAppInfo entry : adapter.items) {
                if (!entry.checked) {
                    all = false;
                }
            }
            return all;
        }
        return false;
    }

    /**
     * Returns a new list of the package names of checked entries, in list order. When no entry is
     * checked, or there are no items, the list is empty but never null.
     */
    static List getCheckedPackages(AppListAdapter adapter) {
        List list = new ArrayList<>();
        if (adapter.items != null && adapter.items.size() > 0) {
            for (final NotifyAppInfo entry : adapter.items) {
                if (entry.checked) {
                    list.add(entry.packageName);
                }
            }
            return list;
        }
        return list;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getEntry(position);
    }

    public final NotifyAppInfo getEntry(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its three child views are looked up once. Recycled rows get
        // them back from the tag and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.keyguard_setting_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.checkView = (ImageView) convertView.findViewById(R.id.item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String message = "getView position = " + position + " checked = " + getEntry(position).checked;
        holder.titleView.setText(getEntry(position).label);
        holder.iconView.setImageBitmap(getEntry(position).icon);
        holder.checkView.setSelected(getEntry(position).checked);
        return convertView;
    }
}
