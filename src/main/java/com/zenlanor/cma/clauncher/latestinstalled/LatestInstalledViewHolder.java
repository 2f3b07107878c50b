/*
 * Holds a row's title and icon views so that reused rows skip the lookups.
 */
package com.zenlanor.cma.clauncher.latestinstalled;

import android.widget.ImageView;
import android.widget.TextView;

final class LatestInstalledViewHolder {
    TextView title;
    ImageView icon;
}
