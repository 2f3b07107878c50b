/*
 * Keeps the icon, title and check views of one chooser row, so a recycled row is rebound without
 * looking its views up again.
 */
package com.zenlanor.cma.clauncher;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
    public ImageView check;
    public ImageView icon;

    final ChooseApps owner;
    public TextView title;

    public AppViewHolder(ChooseApps paramChooseApps, ImageView imageView, TextView textView,
            ImageView imageView2) {
        owner = paramChooseApps;
        icon = imageView;
        title = textView;
        check = imageView2;
    }
}
