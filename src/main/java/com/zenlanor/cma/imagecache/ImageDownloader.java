/*
 * Downloads one URL into the app cache's images directory and returns the file, or null on any
 * error. Each call first deletes every file already in that directory, so only the latest download
 * is kept. The new file is named by SystemClock.uptimeMillis with an ".img" suffix. fetchToFile
 * performs the HTTP GET, with up to two attempts.
 */
package com.zenlanor.cma.imagecache;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public final class ImageDownloader {

	public static File download(Context contexst, String url) {
		try {
			File cacheFiles = contexst.getCacheDir();
			File imageCacheDir = new File(cacheFiles.getAbsolutePath() + "/images/");
			if (!imageCacheDir.exists()) {
				imageCacheDir.mkdirs();
			}
			File[] files = imageCacheDir.listFiles();
			// Clearing the directory first means an earlier returned file no longer exists after
			// this call.
			for (int i = 0; i < files.length; i++)
				files[i].delete();

			String filename = "" + SystemClock.uptimeMillis();
			File imageFile = new File(imageCacheDir, filename + ".img");

			fetchToFile(url, imageFile);
			return imageFile;
		} catch (Exception e) {
			Log.e("app", "downloadBitmap error", e);
		}

		// Reached only after an exception, including the one fetchToFile throws when both attempts
		// fail.
		return null;
	}

	private static void fetchToFile(String url, File imageFile) throws Exception {
		// The first failure raises try_num to 1 and retries; the second raises it to 2 and ends
		// the loop.
		int MAX_TRY = 2;
		int try_num = 0;
		FileOutputStream out = null;
		for (; try_num < MAX_TRY;) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				// Each attempt gets a 10-second connect timeout and a 10-second read timeout.
				HttpConnectionParams.setConnectionTimeout(get.getParams(), 10 * 1000);
				HttpConnectionParams.setSoTimeout(get.getParams(), 10 * 1000);
				HttpResponse response = client.execute(get);

				int statusCode = response.getStatusLine().getStatusCode();
				Log.i("app", "statusCode=" + statusCode);
				// Any status other than 200 counts as a failed attempt and goes to the catch
				// below.
				if (statusCode != 200) {
					throw new Exception("server not response");
				}

				HttpEntity entity = response.getEntity();
				if (entity == null) {
					throw new Exception("entity==null");
				}
				InputStream in = entity.getContent();

				// A retry reopens the same file, truncating whatever a failed attempt wrote.
				out = new FileOutputStream(imageFile);
				byte[] buf = new byte[20 * 1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				// Returning still runs the finally block, which closes the output stream.
				return;

			} catch (Exception e) {
				try_num++;
				Log.i("app", "getInputStream 第" + try_num + "失败 " + e);
			} finally {
				if (null != out) {
					out.close();
				}
			}
		}
		// all attempts failed
		throw new Exception();
	}

}
