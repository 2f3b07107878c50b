/*
 * Holds a grid cell's title and icon views for reuse across binds.
 */
package com.zenlanor.cma.clauncher.latestused;

import android.widget.ImageView;
import android.widget.TextView;

final class LatestUsedViewHolder {
    
    TextView title;// 名称
    ImageView icon;// 图标
}
