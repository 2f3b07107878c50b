/*
 * Volley callback that sets an ImageView only while the view is still tagged with an ImageSource
 * whose URL equals the requested one; AppManager.loadImage sets that tag before creating this
 * listener.
 */
package com.zenlanor.elegant.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenlanor.elegant.model.ImageSource;

final class ImageLoadListener implements ImageLoader.ImageListener {
	final AppManager manager;
	private ImageView imageView;
	private int defaultResId;
	private int errorResId;
	private String expectedUrl;

	public ImageLoadListener(AppManager manager, final ImageView view, final int defaultResId, final String expectedUrl) {
		this.manager = manager;
		this.imageView = view;
		this.defaultResId = defaultResId;
		this.errorResId = 0;
		this.expectedUrl = expectedUrl;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (imageView != null && errorResId != 0) {
			imageView.setImageResource(errorResId);
		}
		System.out.println("Image volley error:" + error);
	}

	@Override
	public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// Image view has been bound to another image URL
		final ImageSource src = (ImageSource) imageView.getTag();
		// If a reused view was rebound, its tag holds a newer source with a different URL, so a
		// late response is dropped rather than overwriting it.
		if (response.getBitmap() != null && TextUtils.equals(expectedUrl, src.getImageUrl())) {
			imageView.setImageBitmap(response.getBitmap());
		} else {
			// A null bitmap, such as Volley's immediate callback for an uncached image, shows the
			// default drawable when one was given.
			if (defaultResId != 0 && TextUtils.equals(expectedUrl, src.getImageUrl())) {
				imageView.setImageResource(defaultResId);
			}
		}
	}
}
