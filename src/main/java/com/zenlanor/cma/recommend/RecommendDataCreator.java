/*
 * Recreates RecommendData objects from a Parcel and builds typed arrays of them when the platform
 * unparcels that type.
 */
package com.zenlanor.cma.recommend;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommendDataCreator implements Parcelable.Creator {
    RecommendDataCreator() {
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a RecommendData array rather than Object[], so the result can be cast to the
        // element type.
        return new RecommendAppActivity.RecommendData[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new RecommendAppActivity.RecommendData(parcel);
    }
}
