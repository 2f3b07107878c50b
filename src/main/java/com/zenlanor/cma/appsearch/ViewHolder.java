package com.zenlanor.cma.appsearch;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a history row's icon, locate button and title so a recycled row skips the lookups.
 */
final class ViewHolder {
    final SearchHistoryAdapter adapter;
    ImageView icon;
    ImageView locate;
    TextView title;

    /**
     * Only the adapter is set here; the view fields stay null until they are assigned.
     */
    ViewHolder(SearchHistoryAdapter searchHistoryAdapter) {
        adapter = searchHistoryAdapter;
    }
}
