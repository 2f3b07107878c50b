/*
 * Blurs a mutable ARGB_8888 copy in native code by splitting each of two passes into one task per
 * processor. invokeAll blocks until a whole pass ends, so pass 2 sees all of pass 1. If the copy
 * runs out of memory, the original is returned unblurred.
 */
package com.zenlanor.cma.keyguard.blur;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class NativeBlurProcess {

	public static Bitmap blur(Bitmap original, float radius) {
		Bitmap mBitmap = null;
		try {
			mBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
		} catch (OutOfMemoryError e) {
		}

		if (mBitmap != null) {
			final int THREAD_COUNT = BlurPool.cpuCount;
			ArrayList tasks = new ArrayList(THREAD_COUNT);
			ArrayList taskV = new ArrayList(THREAD_COUNT);
			for (int i = 0; i < THREAD_COUNT; i++) {
				// The float radius is truncated, so 2.9 blurs with radius 2.
				tasks.add(new BlurTask(mBitmap, (int) radius, THREAD_COUNT, i, 1));
				taskV.add(new BlurTask(mBitmap, (int) radius, THREAD_COUNT, i, 2));
			}

			try {
				BlurPool.executor.invokeAll(tasks);
				BlurPool.executor.invokeAll(taskV);
			} catch (InterruptedException e) {
			}

			return mBitmap;
		} else {
			return original;
		}
	}

	static native void functionToBlur(Bitmap bmp, int radius, int threadCount, int threadIndex, int round);

	static {
		System.loadLibrary("blur");
	}
}
