/*
 * Fetches a folder-type list from a URL, on the thread the loader starts, and launches one image
 * download per type. The JSON data object must carry code 100 and a folderTypes array of name and
 * url pairs. Each name with a non-empty url gets a FolderTypeImageTask registered in the loader's
 * shared pending map, while an empty url reports error 3. Any exception reports error 2.
 */
package com.zenlanor.cma.clauncher;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.util.AnimationSupport;
import com.zenlanor.cma.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class FolderTypeFetchRunnable implements Runnable {
	final FolderTypeLoader loader;
	private final String url;
	private final FolderImageCallback callback;

	FolderTypeFetchRunnable(FolderTypeLoader loader, String url, FolderImageCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			String str = DeviceUtils.fetchUrlContent(url);

			JSONObject json = new JSONObject(str);
			JSONObject obj = json.getJSONObject("data");
			int i = obj.getInt("code");
			// When code is not 100 or the array is empty, the map stays null and the iteration
			// below throws, so the catch reports error 2.
			HashMap<String, String> hashMap = null;
			if (i == 100){
				JSONArray arr = obj.getJSONArray("folderTypes");
				int len = arr.length();
				if (len >0){
					hashMap = new HashMap<String, String>(len);

					for (int j = 0;j<len;j++) {
						JSONObject folderType = arr.getJSONObject(j);
						hashMap.put(folderType.getString("name"), folderType.getString("url"));
					}
				}
			}

			Iterator<Map.Entry<String,String>> loaderIterator = hashMap.entrySet().iterator();
			while (loaderIterator.hasNext()) {
				Map.Entry<String,String> entry = loaderIterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				Log.i("app2", "type="+key + " url=" + value);
				if (TextUtils.isEmpty(value)){

					if (this.callback != null){
						callback.onError(3);
					}
				}else {
					File file = FileUtils.getFolderBgDir();
					if (FolderTypeLoader.pendingImageTasks.get(key) != null){
						//有相同任务正在执行，则把当前回调封装到已经执行的任务里面，为了让当前任务下载的图片直接显示

						FolderTypeLoader.pendingImageTasks.get(key).callback = callback;
						break;
					}else{

						FolderTypeImageTask folderTypeImageTask = new FolderTypeImageTask(loader, key, value, file, callback);
						FolderTypeLoader.pendingImageTasks.put(key, folderTypeImageTask);
						if (AnimationSupport.isHoneycombOrLater()) {
							// From Honeycomb on, execute runs tasks one at a time, so naming the
							// thread-pool executor lets downloads overlap.
							folderTypeImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							folderTypeImageTask.execute();
						}
					}
				}
			}
			// The entry is removed in the finally block below, on success and after an
			// exception alike.
		} catch (Exception e) {
			Log.d("app2", "start task url=" + url + " error");
			if (this.callback != null){
				callback.onError(2);
			}
		} finally {
			FolderTypeLoader.runningTasks.remove(this.url);
		}
	}
}
