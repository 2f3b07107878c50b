/*
 * Starts folder-type fetches, one new thread per URL. Owns the two static maps shared with the
 * fetch and image tasks: URLs being fetched and type names being downloaded. load skips a URL
 * already in runningTasks, and the fetch removes that URL when it finishes.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;

import com.zenlanor.cma.DeviceUtils;

import java.util.HashMap;

public final class FolderTypeLoader {

	Context context;

	static HashMap<String, FolderTypeImageTask> pendingImageTasks = new HashMap<String, FolderTypeImageTask>();

	static HashMap<String, Runnable> runningTasks = new HashMap<String, Runnable>();

	public FolderTypeLoader(Context context)
	{
		this.context = context;
	}

	/**
	 * Names are appended as given, separated by commas, so the names a and b end the URL with
	 * folderTypeName=a,b.
	 */
	public static String buildFolderTypeUrl(String[] names)
	{
		StringBuilder builder = new StringBuilder("http://api.folders.example/client/folder/foldertype/getFolderTypeByName.do?folderTypeName=");
		for (int i=0; i<names.length; i++) {
			builder.append(names[i]);
		  if (i<names.length -1) {
			  builder.append(",");
		  }
		}
		return builder.toString();
	}

	public final void loadIfOnline(String url)
	{
		// Unless isWifiConnected reports true, the call does nothing.
		if (!DeviceUtils.isWifiConnected(this.context)) {
			return;
		}
		load(url);
	}

	public final void load(String url)
	{
		load(url, null);
	}

	public final void load(String url, FolderImageCallback callback)
	{
		Runnable task = runningTasks.get(url);
		if (task == null)
		{
			task = new FolderTypeFetchRunnable(this, url, callback);
			runningTasks.put(url, task);
			new Thread(task).start();
		}
	}

}
