package com.zenlanor.elegant.util;

import android.content.Context;

/**
 * Converts sizes between density-independent pixels and screen pixels.
 */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	/**
	 * Returns dp in pixels for the context's display density, rounded to the nearest pixel.
	 */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5 = 5 px.
		return (int) (dp * density + 0.5f);
	}
}
