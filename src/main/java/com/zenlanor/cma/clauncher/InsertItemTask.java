package com.zenlanor.cma.clauncher;

import android.content.ContentResolver;
import android.content.ContentValues;

/**
 * Inserts one drawer row (all_app) through the content resolver; posted on the model's worker
 * queue by ItemDatabase.
 */
final class InsertItemTask implements Runnable {
    private final ContentResolver resolver;
    private final ContentValues values;

    InsertItemTask(ContentResolver resolver, ContentValues values) {
        this.resolver = resolver;
        this.values = values;
    }

    @Override
    public final void run() {
        try {
            // CONTENT_URI has notify=true, so drawer observers hear of the new row.
            resolver.insert(ItemUris.CONTENT_URI, this.values);
        } catch (Exception e) {
            // A failed insert is only printed, so the worker queue goes on with its later tasks.
            e.printStackTrace();
        }
    }
}
