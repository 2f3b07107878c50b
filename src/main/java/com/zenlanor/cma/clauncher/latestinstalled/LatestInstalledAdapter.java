/*
 * Feeds the activity's app list to a list widget, one row per app with a shortened name and a
 * shadowed icon, reusing row views through a view holder stored in each row's tag.
 */
package com.zenlanor.cma.clauncher.latestinstalled;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.AppInfo;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;

final class LatestInstalledAdapter extends BaseAdapter {
    final LatestInstalledActivity activity;

    LatestInstalledAdapter(LatestInstalledActivity latestinstalledactivity) {
        super();
        activity = latestinstalledactivity;
    }

    @Override
    public final int getCount() {
        // Size and items are read straight from the activity's apps list on every call; the
        // adapter keeps no copy of its own.
        return activity.apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.apps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LatestInstalledViewHolder systemViewHolder = null;
        // A recycled view is reused only if it is a LinearLayout, and its tag is taken as the
        // holder. Otherwise a fresh row is inflated, its two child views are looked up once, and
        // they are stored in the tag.
        if (convertView == null || !(convertView instanceof LinearLayout)) {
            systemViewHolder = new LatestInstalledViewHolder();
            convertView = View.inflate(activity, R.layout.item_latest_installed, null);
            systemViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_name);
            systemViewHolder.icon = (ImageView) convertView.findViewById(R.id.ic_icon);
            convertView.setTag(systemViewHolder);
        } else {
            systemViewHolder = (LatestInstalledViewHolder) convertView.getTag();
        }
        AppInfo appInfo = (AppInfo) activity.apps.get(position);
        String name = appInfo.title.toString();
        // Names over four characters are cut to four plus "..", so "Calculator" becomes "Calc.."
        // while "Mail" is left as is.
        if (name.length() > 4) {
            name = new StringBuilder(String.valueOf(name.substring(0, 4))).append("..").toString();
        }
        systemViewHolder.title.setText(name);
        // A new shadow drawable wraps the app's icon bitmap on every bind.
        Drawable bitmapDrawable = new ShadowBitmapDrawable(appInfo.iconBitmap);
        systemViewHolder.icon.setImageDrawable(bitmapDrawable);
        return convertView;
    }
}
