/*
 * Retries failed interstitial loads on the preview activity and keeps the consecutive failure
 * count in the activity's interstitialFailureCount field.
 */
package com.zenlanor.elegant;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class InterstitialAdListener extends AdListener {
	final ThemePreviewActivity activity;

	InterstitialAdListener(ThemePreviewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();
		activity.interstitialFailureCount = 0;
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		// Counts 0, 1 and 2 retry, so at most three retries follow the first load; each successful
		// load resets the count to 0.
		if (activity.interstitialFailureCount < 3) {
			activity.interstitialAd.loadAd(new AdRequest.Builder().build());
		}
		activity.interstitialFailureCount++;
	}
}
