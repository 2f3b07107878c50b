package com.zenlanor.cma.clauncher;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one cell of a SelectAppLayout's grid.
 */
final class AppViewHolder2 {
    /**
     * Filled by AppListAdapter2.createCell and kept as the cell's tag.
     */
    ImageView iconView;
    TextView titleView;
    ImageView checkView;
}
