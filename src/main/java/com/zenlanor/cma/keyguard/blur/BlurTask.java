/*
 * Wraps one native blur call for one slice (index out of threadCount) of one pass so the pool can
 * run it. call always returns null because only its change to the shared bitmap matters.
 */
package com.zenlanor.cma.keyguard.blur;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

final class BlurTask implements Callable {
	private final Bitmap bitmap;
	private final int radius;
	private final int threadCount;
	private final int index;
	private final int pass;

	@Override
	public final Object call() {
		NativeBlurProcess.functionToBlur(bitmap, radius, threadCount, index, pass);

		return null;
	}

	public BlurTask(final Bitmap b, final int r, final int thread, final int index,
			final int pass) {
		bitmap = b;
		radius = r;
		threadCount = thread;
		this.index = index;
		this.pass = pass;
	}
}
