/*
 * Enum singleton with a check for whether primary external storage is mounted read-write.
 */
package com.zenlanor.cma.utils;

import android.os.Environment;

/**
 * 内外部存储辅助类
 * 
 */
public enum StorageHelper {

    INSTANCE;

    private StorageHelper() {

    }
    
    /**
     * 主外部存储是否可用
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
