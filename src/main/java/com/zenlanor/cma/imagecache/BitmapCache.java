/*
 * Reads a cached bitmap from disk for a URL. The file name is the MD5 hex of the URL, and the
 * directory comes from _getAbsolutePath. A file that fails to decode is deleted, and a successful
 * hit has its modification time set to now.
 */
package com.zenlanor.cma.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * Cache lookup for bitmaps stored under the external storage root plus CacheConfig.baseDir plus
 * dir, one file per URL named by its hash.
 */
public final class BitmapCache {
	public static Bitmap loadCachedBitmap(String url, String dir) {
		Bitmap result = null;
		String filePath = _getAbsolutePath(dir);
		// An empty url leaves fileName null, so the path ends in "null".
		String fileName = url.length() > 0 ? new Md5Hasher(url).getHash() : null;
		
		String filenamePath = filePath + File.separator + fileName;
		File file = new File(filenamePath);
		if (file.exists()) {
			result = BitmapFactory.decodeFile(filenamePath);
			if (result == null) {
				file.delete();
			} else {
				long currentTime = System.currentTimeMillis();
				file = new File(filenamePath);
				file.setLastModified(currentTime);
			}
		}
		return result;
	}

	private static String _getAbsolutePath(String dir) {
		String path = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		File rootDirectory = sdCardExist ? Environment.getExternalStorageDirectory() : null;
		// Without mounted storage the root is empty, so the path starts at "/" followed by
		// baseDir.
		path = rootDirectory != null ? rootDirectory.toString() : "";
		path += "/" + CacheConfig.baseDir + dir;
		return path;
	}
}
