// A stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest), used because no
// registry serves it. Only the members the app calls.
package com.google.android.gms.ads;

/**
 * A request for an ad; it carries nothing, since no ad is ever loaded.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an empty request.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
