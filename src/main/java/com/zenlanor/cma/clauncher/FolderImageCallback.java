/*
 * Receives the result of a folder background image load: either a decoded bitmap or an error code.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.Bitmap;

public abstract interface FolderImageCallback
{
	public abstract void onLoaded(Bitmap bitmap);

	/**
	 * 2-获取或下载图片失败
	 * 3-图片地址为空
	 */
	public abstract void onError(int type);

}
