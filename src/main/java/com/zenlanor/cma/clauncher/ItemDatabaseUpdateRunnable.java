/*
 * Runs a content-provider update for one item's row and logs any exception with the item's title
 * instead of passing it on.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

final class ItemDatabaseUpdateRunnable implements Runnable {
    private final ContentResolver resolver;
    private final Uri uri;
    private final ContentValues values;
    private final TitledItemInfo item;

    ItemDatabaseUpdateRunnable(ContentResolver resolver, Uri uri, ContentValues values, TitledItemInfo item) {
        this.resolver = resolver;
        this.uri = uri;
        this.values = values;
        this.item = item;
    }

    @Override
    public final void run() {
        try {
            // Null selection arguments leave the target row set to the URI alone.
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            Log.e("app", "updateItemInDatabaseHelperForAllApp " + item.title + " error", e);
        }
    }
}
