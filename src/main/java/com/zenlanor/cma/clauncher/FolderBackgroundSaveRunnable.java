/*
 * Wraps a bitmap save as a Runnable: run() passes the directory's absolute path, the file name and
 * the bitmap to DeviceUtils.saveBitmapToFile, so the write happens wherever the runnable is run.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.Bitmap;

import com.zenlanor.cma.DeviceUtils;

import java.io.File;

final class FolderBackgroundSaveRunnable implements Runnable {
    final FolderExtend folder;
    private final File file;
    private final String fileName;
    private final Bitmap bitmap;

    FolderBackgroundSaveRunnable(FolderExtend folder, File file, String fileName, Bitmap bitmap) {
        this.folder = folder;
        this.file = file;
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        DeviceUtils.saveBitmapToFile(file.getAbsolutePath(), fileName, bitmap);
    }
}
