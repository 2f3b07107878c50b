// A stand-in for Google Mobile Ads (com.google.android.gms.ads.AdSize), used because no registry
// serves it. Only the members the app calls.
package com.google.android.gms.ads;

/**
 * The size of a banner slot; only the full-width smart banner is used.
 */
public final class AdSize {

    /**
     * Has no width or height here, unlike Google's, whose smart banner spans the full screen
     * width.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
