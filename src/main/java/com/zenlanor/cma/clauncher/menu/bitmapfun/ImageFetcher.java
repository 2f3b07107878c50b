/*
 * Fetches http images for ImageViews through three levels: an LruCache in memory checked on the
 * calling thread, then a file in a disk cache directory, then a download, both on a cached thread
 * pool. The result is posted back to the main looper, where it goes into the memory cache and is
 * set on the view only if that view still maps to the same URL in wanted. init and addImageCache
 * must both run before the first loadImage, since the executor, handler and cache parameters are
 * read there.
 */
package com.zenlanor.cma.clauncher.menu.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.zenlanor.cma.imagecache.Md5Hasher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http URLs into ImageViews: from the memory cache at once, else on a
 * background thread from the disk cache or the network, setting the image on the main thread
 * only if the view still wants that URL (list rows are reused).
 */
public class ImageFetcher {

    /**
     * Used for both connect and read, each up to 15 s.
     */
    private static final int TIMEOUT = 15 * 1000;

    private final Context context;
    /**
     * Threads are made as needed with no upper bound, one task per image that is not in memory.
     */
    private ExecutorService executor;
    /**
     * Bound to the main looper, so the cache and view updates all run on the UI thread.
     */
    private Handler handler;
    private ImageCacheParams cacheParams;
    private LruCache<String, Bitmap> memoryCache;
    /**
     * The URL each view waits for; touched on the main thread only.
     */
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

    public ImageFetcher(Context context) {
        this.context = context;
    }

    /**
     * Starts the loading threads; call before loadImage.
     */
    public void init() {
        executor = Executors.newCachedThreadPool();
        handler = new Handler(context.getMainLooper());
    }

    public void addImageCache(ImageCacheParams params) {
        cacheParams = params;
    }

    public void loadImage(final String url, final ImageView imageView) {
        Bitmap cached = getMemoryCache().get(url);
        if (cached != null) {
            // Drops any older wait for this view, so a slower load still running can't overwrite
            // this image.
            wanted.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // The latest request for a view wins: if a reused row asks for B while A loads, A is
        // cached but not shown.
        wanted.put(imageView, url);
        // Clears the old row's picture while the new one loads.
        imageView.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetchBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            // Cached even when no view wants it any more, so a later request is
                            // served from memory.
                            getMemoryCache().put(url, bitmap);
                        }
                        if (url.equals(wanted.get(imageView))) {
                            wanted.remove(imageView);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Made on first use, so a size set after addImageCache still counts.
     */
    private LruCache<String, Bitmap> getMemoryCache() {
        if (memoryCache == null) {
            // The size is counted in KB, matching sizeOf; the floor of 1 stops a zero setting from
            // making an invalid LruCache.
            memoryCache = new LruCache<String, Bitmap>(Math.max(1, cacheParams.memCacheSize)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Each bitmap counts at least 1, so very small ones still take room in the
                    // budget.
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };
        }
        return memoryCache;
    }

    /**
     * The disk copy if there is one, else a download into the disk cache; null on failure.
     */
    private Bitmap fetchBitmap(String url) {
        File dir = cacheParams.diskCacheDir;
        // The file name is the hash of the URL, so every URL has one fixed place on disk.
        File file = new File(dir, new Md5Hasher(url).getHash());
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
            // A file that won't decode is deleted and fetched again.
            file.delete();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w("ImageFetcher", "no cache directory " + dir);
            return null;
        }
        // The thread id keeps two downloads of the same URL apart; the rename makes only a
        // finished file appear under the final name.
        File partial = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 yields null, with nothing written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8 * 1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!partial.renameTo(file)) {
                return null;
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (IOException e) {
            Log.w("ImageFetcher", "image not loaded: " + url, e);
            return null;
        } finally {
            // After a good rename the part file is gone already; otherwise this removes what was
            // left.
            partial.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
