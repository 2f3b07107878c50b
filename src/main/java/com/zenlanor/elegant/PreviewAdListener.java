/*
 * Shows the preview activity's banner on the first successful load and retries failed loads up to
 * three times in a row. All of its state is kept in the activity's adLoaded and adFailureCount
 * fields.
 */
package com.zenlanor.elegant;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class PreviewAdListener extends AdListener {
	final ThemePreviewActivity activity;

	PreviewAdListener(ThemePreviewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAdLoaded() {
		// adLoaded makes the reveal happen once; later loads only reset the failure count.
		if (!activity.adLoaded) {
			activity.bannerAd.setVisibility(View.VISIBLE);
			activity.adLoaded = true;
		}
		activity.adFailureCount = 0;
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		if (activity.adFailureCount < 3) {
			activity.bannerAd.loadAd(new AdRequest.Builder().build());
		}
		activity.adFailureCount++;
	}
}
