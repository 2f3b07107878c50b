package com.zenlanor.cma.wheel.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;

/**
 * Widgets view adapter.
 */
public interface WheelAdapter {

    /**
     * View count
     */
    int getCount();

    /**
     * Indexed view.
     *
     * @param index The index.
     * @param cachedView The cached view.
     */
    View getView(int index, View cachedView);

    /**
     * Register a data set observer with this adapter.
     *
     * @param observer The observer to register.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     *
     * @param observer The observer to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
