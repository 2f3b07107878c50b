/*
 * Helpers for the folder-background directory on external storage, and for recursive deletion and
 * renaming.
 */
package com.zenlanor.cma.utils;

import android.os.Environment;

import java.io.File;

public final class FileUtils {
    public static final String folderBgPath = "folderBg" + File.separator;

    public static File getFolderBgDir() {
        // The directory is created if missing, and the File is returned whether or not creation
        // succeeded.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "clauncher.cyou.inc" + File.separator;
        File dir = new File(path + folderBgPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
    
    /**
     * Deletes children depth-first before the file itself, because a directory must be empty to be
     * deleted; a null listFiles result is treated as empty.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] lists = file.listFiles();
            if(null != lists && lists.length > 0) {
                for (int i = 0; i < lists.length; i++) {
                    deleteRecursively(lists[i]);
                }
            }
        }
        file.delete();
        }
    
    /**
     * Deletes everything under dir; dir itself too only when deleteDir is true. A missing dir is
     * skipped.
     */
    public static void deleteFiles(File dir, boolean deleteDir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (deleteDir) {
            deleteRecursively(dir);
            return;
        }
        File[] lists = dir.listFiles();
        if (lists != null) {
            for (int i = 0; i < lists.length; i++) {
                deleteRecursively(lists[i]);
            }
        }
    }

    /**
     * Renames within the same parent directory, skipping when the name already matches; the result
     * of renameTo is not returned.
     */
    public static void renameFile(File file, String dirName) {
        if (!file.getName().equals(dirName)) {
            file.renameTo(new File(file.getParent(), dirName));
        }
    }
}
