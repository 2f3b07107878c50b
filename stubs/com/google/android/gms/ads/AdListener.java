// A stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener), used because no
// registry serves it. Only the members the app calls.
package com.google.android.gms.ads;

/**
 * Callbacks for ad loading. The stand-in ads never load, so these are never called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
