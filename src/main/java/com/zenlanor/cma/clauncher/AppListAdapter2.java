/*
 * Binds SelectableApp entries, built by fill from two app lists, to grid cells made in createCell,
 * where an AppViewHolder2 kept in the cell's tag saves lookups on rebind. setData also resets the
 * owning SelectAppLayout's chosen count and decides whether cells fade in.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * The apps of a SelectAppLayout's grid: the chosen ones first, then the others, each cell an icon
 * with its name and a check mark when chosen.
 */
final class AppListAdapter2 extends SelectableAppAdapter {
    private final SelectAppLayout layout;
    /**
     * While true, every cell bound in getView fades in, rebinds during scrolling included, until
     * setData is called with false.
     */
    private boolean animate;

    AppListAdapter2(SelectAppLayout layout) {
        this.layout = layout;
    }

    /**
     * Shows the chosen apps (checked) followed by the other apps; an app in both lists is shown
     * once, checked.
     */
    final void setData(ArrayList<AppInfo> selected, ArrayList<AppInfo> others, boolean animate) {
        fill(selected, others);
        // The layout counts the chosen apps from here on as they are tapped.
        layout.selectedCount = selected == null ? 0 : selected.size();
        this.animate = animate;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder2 holder;
        if (convertView == null) {
            convertView = createCell(parent.getContext());
        }
        // Relies on every recycled cell having come from createCell, which stores the holder in
        // its tag.
        holder = (AppViewHolder2) convertView.getTag();
        SelectableApp entry = entries.get(position);
        AppInfo app = entry.app;
        // An app standing for a shortcut shows the shortcut's icon and title rather than its own.
        if (app.fromShortcut && app.shortcutInfo != null) {
            holder.iconView.setImageBitmap(app.shortcutInfo.iconBitmap);
            holder.titleView.setText(app.shortcutInfo.title);
        } else {
            holder.iconView.setImageBitmap(app.iconBitmap);
            holder.titleView.setText(app.title);
        }
        holder.checkView.setVisibility(entry.selected ? View.VISIBLE : View.GONE);
        // Chosen apps show the check mark and an icon at 40% opacity; both values are set either
        // way because cells are reused.
        ViewHelper.setAlpha(holder.iconView, entry.selected ? 0.4f : 1f);
        if (animate) {
            convertView.startAnimation(AnimationUtils.loadAnimation(parent.getContext(),
                    android.R.anim.fade_in));
        }
        return convertView;
    }

    /**
     * A fixed-height cell of folder_cell_height: a centered column with a square app_icon_size
     * icon over a single-line white 12 sp title, and the check mark over the cell's top-right
     * corner.
     */
    static View createCell(Context context) {
        Resources resources = context.getResources();
        int iconSize = resources.getDimensionPixelSize(R.dimen.app_icon_size);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.folder_cell_height)));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        AppViewHolder2 holder = new AppViewHolder2();
        holder.iconView = new ImageView(context);
        column.addView(holder.iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        holder.titleView = new TextView(context);
        holder.titleView.setSingleLine(true);
        holder.titleView.setTextColor(0xFFFFFFFF);
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(holder.titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added after the column so it draws on top of the icon.
        holder.checkView = new ImageView(context);
        holder.checkView.setImageResource(R.drawable.start_selected);
        cell.addView(holder.checkView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        cell.setTag(holder);
        return cell;
    }
}
