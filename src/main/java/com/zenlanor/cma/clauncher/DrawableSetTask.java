/*
 * Puts a loaded drawable into an ImageView, or the owning IconLoadTask host's defaultIcon when the
 * drawable is null. Because it changes a view, it must run on the thread that owns that view.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class DrawableSetTask implements Runnable {
	final IconLoadTask owner;
	private final Drawable drawable;
	private final ImageView imageView;

	DrawableSetTask(final IconLoadTask owner, final Drawable drawable,
			final ImageView imageView) {
		this.owner = owner;
		this.drawable = drawable;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		if (drawable != null) {
			this.imageView.setImageDrawable(this.drawable);
			return;
		}
		this.imageView.setImageDrawable(this.owner.host.defaultIcon);
	}
}
