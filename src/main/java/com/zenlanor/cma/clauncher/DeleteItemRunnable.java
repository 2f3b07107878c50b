/*
 * Runnable that deletes the rows at one content URI through a ContentResolver when run, and logs
 * any failure with the item's title instead of letting it escape.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

final class DeleteItemRunnable implements Runnable {
    private final ContentResolver resolver;
    private final Uri uri;
    private final TitledItemInfo info;

    DeleteItemRunnable(ContentResolver resolver, Uri uri, TitledItemInfo info) {
        this.resolver = resolver;
        this.uri = uri;
        this.info = info;
    }

    @Override
    public final void run() {
        try {
            resolver.delete(uri, null, null);
        } catch (Exception e) {
            Log.e("app", "deleteItemFromDatabaseForAllApp " + info.title + " error", e);
        }
    }
}
