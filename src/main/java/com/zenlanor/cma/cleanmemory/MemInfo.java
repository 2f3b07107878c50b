/*
 * Carries five memory figures across a Parcel as longs; writeToParcel writes them in field order,
 * and MemInfoCreator reads them back in that same order.
 */
package com.zenlanor.cma.cleanmemory;

import android.os.Parcel;
import android.os.Parcelable;

public class MemInfo implements Parcelable {
    
    long totalMem;
    
    long freeMem;
    
    long sharedMem;
    
    long cachedMem;
    
    long availMem;

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added here and in MemInfoCreator at the same position.
        dest.writeLong(totalMem);
        dest.writeLong(freeMem);
        dest.writeLong(sharedMem);
        dest.writeLong(cachedMem);
        dest.writeLong(availMem);
    }
    
    public static final Parcelable.Creator<MemInfo> CREATOR = new MemInfoCreator();
}
