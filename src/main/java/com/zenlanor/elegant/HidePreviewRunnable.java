/*
 * Posted 50 ms after leaving full-screen preview. It hides the enlarged detail gallery and makes
 * the regular preview views visible again.
 */
package com.zenlanor.elegant;

import android.view.View;

final class HidePreviewRunnable implements Runnable {
	final ThemePreviewActivity activity;

	HidePreviewRunnable(ThemePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.detailGallery != null) {
			activity.detailGallery.setVisibility(View.GONE);
		}
		activity.setViewsVisibility(View.VISIBLE);
	}
}
