/*
 * Shows the online fragment's banner once an ad loads and retries failed loads, counting
 * consecutive failures in the fragment's pageNumber field.
 */
package com.zenlanor.elegant;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import android.view.View;

final class OnlineAdListener extends AdListener{

	final OnlineTabFragment fragment;
	
	OnlineAdListener(OnlineTabFragment fragment){
		super();
		this.fragment = fragment;
	}
	
	@Override
    public final void onAdLoaded() {
		fragment.adView.setVisibility(View.VISIBLE);
		fragment.pageNumber = 0;
    }
	
	@Override
    public final void onAdFailedToLoad(int errorCode) {
		// At most three retries in a row: counts 0, 1 and 2 retry, and a successful load sets the
		// count back to 0.
		if (fragment.pageNumber < 3) {
			fragment.adView.loadAd(new AdRequest.Builder().build());
		}
		fragment.pageNumber++;
    }
}
