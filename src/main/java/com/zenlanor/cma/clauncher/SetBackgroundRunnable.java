/*
 * Runnable that sets a drawable as a view's background; BlurBackgroundCallback posts it to the
 * blur view, so the change runs on the UI thread.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.drawable.Drawable;
import android.view.View;

final class SetBackgroundRunnable implements Runnable {
	private final Drawable drawable;
    private final View view;
    final BlurBackgroundCallback callback;

    SetBackgroundRunnable(BlurBackgroundCallback backgroundCallback, View view, Drawable drawable) {
        this.callback = backgroundCallback;
        this.view = view;
        this.drawable = drawable;
    }

    @Override
    public void run() {
    	view.setBackgroundDrawable(drawable);
    }
}
