/*
 * Keeps the lock screen's notification rows in a list with the newest at index 0 and serves them
 * to a list view through BaseAdapter, while the optional tip is kept apart in tip. Every position
 * below entries.size() is a notification row and the one position after them is the tip, a split
 * shared by getCount, getEntry, removeRow and getView. addEntry and removeEntry find rows by
 * package name through indexOf, so rows added only through addEntry stay one per package. The
 * adapter never calls notifyDataSetChanged itself, so callers must do that after changing rows.
 */
package com.zenlanor.cma.keyguard.fortysevendeg.swipelistview;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.keyguard.notification.NotificationEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the lock screen's notification list, newest first, one row per package. On first use
 * a tip row, which tells how to swipe, follows them until it is swiped away.
 */
public final class NotificationListAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<NotificationEntry> entries = new ArrayList<NotificationEntry>();
    /**
     * Null when showTip was false or once the tip row has been removed; getCount then drops the
     * extra row.
     */
    private NotificationEntry tip;

    public NotificationListAdapter(Context context, boolean showTip) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (showTip) {
            // The tip is built as an entry of this app's own package, so getView draws it with the
            // same layout and code as a real notification.
            tip = new NotificationEntry();
            tip.packageName = context.getPackageName();
            tip.appLabel = context.getString(R.string.keyguard_notify_tip_title);
            tip.content = context.getString(R.string.keyguard_notify_tip_content);
            tip.icon = context.getResources().getDrawable(R.drawable.keyguard_notify_icon_tip_black);
            // Stamped at construction, so the tip shows the time the adapter was made.
            tip.time = System.currentTimeMillis();
            tip.summary = "";
        }
    }

    /**
     * Adds the entry at the top. An entry of a package already listed replaces its row; a plain
     * notification then adds its count to the row's, while a missed-call or unread-SMS row
     * (flags 101) brings its own total.
     */
    public final void addEntry(NotificationEntry entry) {
        int index = indexOf(entry.packageName);
        if (index >= 0) {
            NotificationEntry old = entries.remove(index);
            // Example: the old row has count 3 and a plain entry arrives with count 1, so the new
            // top row shows 4; with flags 101 the new entry's count is kept as it is.
            if (entry.flags != 101) {
                entry.count += old.count;
            }
        }
        // Inserting at 0 also moves a replaced package's row to the top.
        entries.add(0, entry);
    }

    /**
     * Removes the row of the entry's package.
     */
    public final void removeEntry(NotificationEntry entry) {
        int index = indexOf(entry.packageName);
        if (index >= 0) {
            entries.remove(index);
        }
    }

    /**
     * Removes every notification row; the tip row stays.
     */
    public final void clearEntries() {
        entries.clear();
    }

    public final NotificationEntry getEntry(int position) {
        // Position entries.size() gives the tip, which is null once removed; any larger position
        // gives the tip as well.
        return position < entries.size() ? entries.get(position) : tip;
    }

    public final void removeRow(int position) {
        // With 2 entries, position 2 is the tip, so removing it clears tip and getCount falls from
        // 3 to 2.
        if (position < entries.size()) {
            entries.remove(position);
        } else {
            tip = null;
        }
    }

    private int indexOf(String packageName) {
        for (int i = 0; i < entries.size(); i++) {
            // TextUtils.equals also matches two null package names.
            if (TextUtils.equals(entries.get(i).packageName, packageName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int getCount() {
        return entries.size() + (tip != null ? 1 : 0);
    }

    @Override
    public final Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so a row's id changes when a row above it is removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every view below is set again, so no value from its
        // earlier row is left behind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.keyguard_notify_item, parent, false);
        }
        NotificationEntry entry = getEntry(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.keyguard_notify_icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.keyguard_notify_title);
        TextView contentView = (TextView) convertView.findViewById(R.id.keyguard_notify_content);
        TextView timeView = (TextView) convertView.findViewById(R.id.keyguard_notify_time);
        iconView.setImageDrawable(entry.icon);
        String label = entry.appLabel != null ? entry.appLabel : entry.packageName;
        // Example: label "Mail" with count 3 gives "Mail (3)"; a count of 1 or less shows the
        // label alone.
        titleView.setText(entry.count > 1 ? label + " (" + entry.count + ")" : label);
        contentView.setText(entry.content);
        // A null or empty content hides the view, so it takes no space in the row.
        contentView.setVisibility(TextUtils.isEmpty(entry.content) ? View.GONE : View.VISIBLE);
        // A time of 0 or less leaves the field blank; otherwise the time follows the device's 12-
        // or 24-hour setting through DateFormat.getTimeFormat.
        timeView.setText(entry.time > 0
                ? DateFormat.getTimeFormat(context).format(new Date(entry.time)) : "");
        return convertView;
    }
}
