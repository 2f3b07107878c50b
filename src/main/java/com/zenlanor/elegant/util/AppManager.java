package com.zenlanor.elegant.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zenlanor.elegant.database.SQLiteThemeDao;
import com.zenlanor.elegant.model.ImageSource;
import com.zenlanor.elegant.model.ThemeInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Process-wide singleton holding the context, theme list, request queues and image caches; lazy
 * init is unsynchronized, so access is expected from one thread.
 */
public final class AppManager {
	private static AppManager instance = null;
	private Context context;
	private ArrayList<ThemeInfo2> themeList;
	private RequestQueue requestQueue;
	private RequestQueue imageQueue;
	private ImageLoader imageLoader;
	private Gson infoCache = new Gson();
	private LruBitmapCache bitmapCache;

	private Toast toast;

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Caches the DAO result; pass requery true after database changes, otherwise the stale list is
	 * returned.
	 */
	public final ArrayList<ThemeInfo2> loadThemes(boolean requery) {
		if (themeList == null || requery) {
			SQLiteThemeDao dao = new SQLiteThemeDao(context);
			themeList = dao.queryDiyThemes();
		}
		return themeList;
	}

	/**
	 * 从内存缓存列表里删除指定的theme
	 */
	public final void removeTheme(String id) {
		// Removes every entry with a matching dbId, not just the first.
		if (themeList != null && id != null) {
			final Iterator<ThemeInfo2> it = themeList.iterator();
			while (it.hasNext()) {
				final ThemeInfo2 theme = it.next();
				if (TextUtils.equals(id, theme.dbId)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Only the first non-null context is kept; later calls are ignored, so pass an application
	 * context.
	 */
	public final void setContext(Context context) {
		if (this.context == null) {
			this.context = context;
		}
	}

	public final Context getContext() {
		return this.context;
	}

	public final Gson getInfoCache() {
		return infoCache;
	}

	/**
	 * get volley queue directory
	 * 
	 * @param dirType
	 *            1 json，2 image, otherwise the base directory
	 */
	private static File getThemeDir(int dirType) {
		// Path is a plain concatenation, so volleyDir must end with a separator; e.g. type 1 gives
		// volleyDir + "json/theme".
		String dir = "";
		if (1 == dirType) {
			dir = "json/theme";
		} else if (2 == dirType) {
			dir = "image/theme";
		}
		return new File(PathConfig.volleyDir + dir);
	}

	/**
	 * Http request by volley.
	 * 
	 * @param request
	 * @param type
	 *            responses of requests of type 0 to 2 are kept in the disk cache
	 * @param cacheType
	 *            directory type for the queue's disk cache
	 */
	public final void requestData(JsonObjectRequest request, int type, int cacheType) {
		if (context == null || request == null) {
			return;
		}
		if (context != null && request != null) {
			request.setShouldCache(type >= 0 && type < 3);

			// 1 MiB disk cache for data responses, versus 10 MiB for images.
			final int MAX_DISK_CACHE_BYTES = 1024 * 1024;
			// The queue is built once, so only the first call's cacheType picks its directory;
			// later values are ignored.
			if (requestQueue == null) {
				requestQueue = new RequestQueue(new DiskBasedCache(getThemeDir(cacheType),
						MAX_DISK_CACHE_BYTES), new BasicNetwork(new HurlStack()));
				requestQueue.start();
			}

			requestQueue.add(request);
		}
	}

	public final ImageLoader getImageLoader() {
		if (context == null) {
			return null;
		}
		if (imageQueue == null) {
			final int MAX_DISK_CACHE_BYTES = 10 * 1024 * 1024;
			imageQueue = new RequestQueue(new DiskBasedCache(getThemeDir(2), MAX_DISK_CACHE_BYTES),
					new BasicNetwork(new HurlStack()));
			imageQueue.start();
		}
		if (imageLoader == null) {
			imageLoader = new ImageLoader(imageQueue, getLruBitmapCache());
		}
		return imageLoader;
	}

	private LruBitmapCache getLruBitmapCache() {
		if (context != null) {
			if (bitmapCache == null) {
				bitmapCache = new LruBitmapCache(context);
			}
			return bitmapCache;
		}
		return null;
	}

	/**
	 * set image and loading image for ImageView.
	 * 
	 * @param src
	 *            image source holding the URL
	 * @param view
	 *            ImageView
	 * @param defaultImageResId
	 *            drawable shown when no bitmap is delivered
	 * @param maxWidth
	 * @param maxHeight
	 * @param diskDir
	 *            downloaded image file shown instead of loading the URL, or null
	 */
	public final void loadImage(ImageSource src, ImageView view, int defaultImageResId, int maxWidth, int maxHeight, File diskDir) {
		// Tagging the view with its source lets the listener ignore responses for a URL the view
		// no longer shows.
		view.setTag(src);
		ImageLoader.ImageListener listener = new ImageLoadListener(this, view, defaultImageResId, src.getImageUrl());
		ImageLoader imageLoader = getImageLoader();
		if (imageLoader != null) {
			// Image request must have valid Url or the diskDir.
			if (diskDir != null) {
				view.setImageBitmap(BitmapFactory.decodeFile(diskDir.getPath()));
			} else if (URLUtil.isValidUrl(src.getImageUrl())) {
				imageLoader.get(src.getImageUrl(), listener, maxWidth, maxHeight);
			}
		}
	}

	/** If image Url has been loaded into bitmap cache */
	public final boolean hasCachedImage(String imageUrl, int maxWidth, int maxHeight) {
		boolean contains = false;
		// False until getImageLoader has run, because both caches are created lazily there.
		if (bitmapCache != null && imageLoader != null) {
			contains = imageLoader.isCached(imageUrl, maxWidth, maxHeight);
		}
		return contains;
	}

	public final void showToast(int msgId) {
		if (context != null) {
			String text = context.getString(msgId);
			if (context != null) {
				// One toast is reused so repeated messages replace the text instead of queuing.
				if (toast == null) {
					toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
				} else {
					toast.setText(text);
				}
				toast.show();
			}
		}
	}
}
