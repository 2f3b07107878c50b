/*
 * Parcelable creator: createFromParcel hands the parcel to SavedState's parcel constructor, and
 * newArray returns a typed array of the requested size with null entries.
 */
package com.zenlanor.cma.clauncher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recreates PagedView.SavedState from a parcel for state restoration.
 */
final class SavedStateCreator implements Parcelable.Creator {
    SavedStateCreator() {
        super();
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PagedView.SavedState(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PagedView.SavedState[size];
    }
}
