/*
 * Supplies the observer-registration half of a wheel adapter and leaves item count and views to
 * subclasses. Observers are kept in a list that is created on the first registration.
 */
package com.zenlanor.cma.wheel.widget.adapter;

import android.database.DataSetObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel view adapter that keeps the registered observers.
 */
public abstract class AbstractObserverAdapter implements WheelAdapter {

    /**
     * Stays null until the first registration, so unregistering before then does nothing.
     */
    private List<DataSetObserver> observers;

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        if (this.observers == null) {
            this.observers = new LinkedList<DataSetObserver>();
        }
        this.observers.add(observer);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        if (this.observers != null) {
            this.observers.remove(observer);
        }
    }
}
