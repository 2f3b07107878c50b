// A stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd), used because no
// registry serves it. Only the members the app calls; it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads: isLoaded is always false and show does nothing.
 */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here; Google's becomes true after a load.
        return false;
    }

    public void show() {
    }
}
