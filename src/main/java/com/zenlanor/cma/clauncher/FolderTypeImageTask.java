/*
 * Downloads one folder-type background image into a temporary file named after the type plus .img,
 * then renames that file to the type name. On the main thread, the task then removes itself from
 * the pending map and decodes the saved file for the callback. doInBackground always returns null,
 * so success is judged only by whether the file decodes.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.utils.FileUtils;

import java.io.File;
import java.io.IOException;

final class FolderTypeImageTask extends AsyncTask {
	final FolderTypeLoader loader;
    String typeName;
	String imageUrl;
    File folderDir;
    FolderImageCallback callback;


	public FolderTypeImageTask(FolderTypeLoader loader,String typeName,String imageUrl,File folderDir,FolderImageCallback callback) {
		this.loader = loader;
		this.typeName = typeName;
		this.imageUrl = imageUrl;
		this.folderDir = folderDir;
		this.callback = callback;
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(Object... voids) {
		return downloadImage();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// With the entry removed first, a later fetch can start a new task for this type. The
		// callback read next may have been swapped in by FolderTypeFetchRunnable while this task
		// ran.
		FolderTypeLoader.pendingImageTasks.remove(typeName);
		if (this.callback != null) {
			File fileName = new File(folderDir,typeName);
			Bitmap bitmap = null;
			try {
				if (isInFolderDir(fileName)) {
					bitmap = BitmapFactory.decodeFile(fileName.getAbsolutePath());
				}
			} catch (Exception exception) {
			} catch (Error error) {
			}
			if (bitmap != null){
				this.callback.onLoaded(bitmap);
			}else{
				this.callback.onError(2);
			}
		}
	}

	private Bitmap downloadImage() {
		File tmpImgFile = new File(folderDir,new StringBuilder(String.valueOf(typeName)).append(".img").toString());
		// Both paths must resolve inside folderDir, so a type name containing ../ that leads out
		// of it skips the download.
		if (!isInFolderDir(tmpImgFile) || !isInFolderDir(new File(folderDir, typeName))) {
			Log.d("app2", "fetch img url="+imageUrl + " error");
			return null;
		}
		try {

			DeviceUtils.downloadFileWithRetry(imageUrl, tmpImgFile ,loader.context);
			FileUtils.renameFile(tmpImgFile, typeName);
		} catch (Exception e) {
			if (tmpImgFile.exists())
				tmpImgFile.delete();
			Log.d("app2", "fetch img url="+imageUrl + " error");
		}
		return null;
	}

	/**
	 * The canonical base gets a trailing separator, so a sibling directory such as bg2 does not
	 * pass as inside bg. An IOException counts as outside.
	 */
	private boolean isInFolderDir(File file) {
		try {
			String base = folderDir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
