/*
 * Rebuilds a MemInfo from a Parcel by reading the five longs in the order MemInfo.writeToParcel
 * writes them, so a change to one order must be made in the other.
 */
package com.zenlanor.cma.cleanmemory;

import android.os.Parcel;
import android.os.Parcelable;

final class MemInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel source) {
        final MemInfo memInfo = new MemInfo();

        memInfo.totalMem = source.readLong();
        memInfo.freeMem = source.readLong();
        memInfo.sharedMem = source.readLong();
        memInfo.cachedMem = source.readLong();
        memInfo.availMem = source.readLong();
        return memInfo;
    }

    @Override
    public final Object[] newArray(final int size) {
        return null;
    }
}
