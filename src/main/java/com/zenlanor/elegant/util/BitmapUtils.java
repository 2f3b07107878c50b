package com.zenlanor.elegant.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
	/**
	 * Save a bitmap into certain directory
	 * 
	 * @param cacheDir
	 *            target directory, created if missing
	 * @param filename
	 *            name of the file inside the directory
	 * @param bitmap
	 */
	public static void saveBitmap(String cacheDir, String filename, Bitmap bitmap) {
		if (cacheDir == null || filename == null || bitmap == null) {
			return;
		}

		final File cacheDir1 = new File(cacheDir);
		if (!cacheDir1.exists()) {
			cacheDir1.mkdirs();
		}
		// Any existing file is deleted first so the new PNG replaces it completely.
		final File bmpFile = new File(cacheDir + File.separator + filename);
		if (bmpFile.exists()) {
			bmpFile.delete();
		}
		try {
			bmpFile.createNewFile();
			final FileOutputStream out = new FileOutputStream(bmpFile);
			// PNG is lossless, so the quality value 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Decode and sample down a bitmap from a file to the requested width and height.
	 * 
	 * @param filePath
	 *            Bitmap location
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @return A bitmap sampled down from the original, or null.
	 */
	public static Bitmap loadSampledBitmap(String filePath, int reqWidth, int reqHeight) {
		Bitmap result = null;
		// Returns null for an empty path, non-positive sizes, a missing file or any decode
		// failure.
		if (!TextUtils.isEmpty(filePath) && reqWidth > 0 && reqHeight > 0) {
			File file = new File(filePath);
			if (file.exists()) {
				FileInputStream fis = null;
				ByteArrayOutputStream byteStream = null;
				try {
					fis = new FileInputStream(filePath);

					// First decode with inJustDecodeBounds=true to check dimensions
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;

					// Bounds-only pass fills outWidth/outHeight without allocating pixels.
					BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);

					// Calculate inSampleSize
					options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

					// Decode bitmap with inSampleSize set
					options.inJustDecodeBounds = false;
					// Reuses the same descriptor after the first pass; if its position is not at
					// the start this decode can return null.
					result = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);

					if (result != null) {
						byteStream = new ByteArrayOutputStream();
						result.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
					}
				} catch (Throwable exception) {
					exception.printStackTrace();
				} finally {
					try {
						if (byteStream != null) {
							byteStream.close();
						}
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Result is a power of two and keeps both sides at or above the request: a 4000x3000 image
	 * asked at 500x500 gives halves 2000x1500, loop stops at 2 since 1500/4 is 375, so the sample
	 * size is 2... wait: 1500/2=750>500 and 2000/2=1000>500 so it becomes 4; then 375 fails,
	 * result 4 (1000x750).
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			final int height = options.outHeight;
			final int width = options.outWidth;

			// Images already within the requested size are decoded at full size.
			if (height > reqHeight || width > reqWidth) {

				final int halfHeight = height / 2;
				final int halfWidth = width / 2;

				while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}
		}
		return inSampleSize;
	}
}
