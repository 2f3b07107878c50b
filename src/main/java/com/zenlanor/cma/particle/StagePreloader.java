package com.zenlanor.cma.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes a registered stage's particle image when the stage is registered, so that starting the
 * stage does not wait for it. Preloading needs the application context, which StageLoader keeps
 * once the first stage has loaded; before that, stages load their image themselves.
 */
final class StagePreloader {
	private static final String TAG = "StagePreloader";
	/**
	 * Set by StageLoader.load. It stays null until the first stage loads, and until then preload
	 * does nothing.
	 */
	static Context appContext;
	private static final Map<String, Bitmap> images = new HashMap<String, Bitmap>();

	static void preload(String name) {
		Context context = appContext;
		if (context == null) {
			return;
		}
		// Always decodes the default path particle/NAME/image.png, on the calling thread.
		Bitmap bitmap = decode(context, StageLoader.imagePathOf(name));
		if (bitmap != null) {
			synchronized (images) {
				// A second preload of the same name replaces the earlier image and recycles it.
				// That image was never taken, since take removes what it hands out.
				Bitmap old = images.put(name, bitmap);
				if (old != null) {
					old.recycle();
				}
			}
		}
	}

	/**
	 * The preloaded image of the stage, handed over once (the stage recycles it on release).
	 */
	static Bitmap take(String name) {
		synchronized (images) {
			return images.remove(name);
		}
	}

	static Bitmap decode(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				// decodeStream gives null for data it cannot decode; only a missing or unreadable
				// asset is logged.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "no particle image " + path, e);
			return null;
		}
	}
}
