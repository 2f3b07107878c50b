/*
 * Writes each item's rank into the app_index column of that item's row, one ContentResolver update
 * per item, in list order.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

final class BulkMoveItemIndexTask implements Runnable {
	private final ArrayList items;
	private final ContentValues values;
	private final ContentResolver resolver;

	BulkMoveItemIndexTask(final ArrayList items, final ContentValues values,
			final ContentResolver resolver) {
		this.items = items;
		this.values = values;
		this.resolver = resolver;
	}

	@Override
	public final void run() {
		// Any failure, including an item that is not a TitledItemInfo, ends the loop and is only
		// logged; rows already updated keep their new index.
		try {
			int i = 0;
			while (i < items.size()) {
				values.clear();
				TitledItemInfo ti = (TitledItemInfo) items.get(i);
				values.put("app_index", ti.rank);
				Uri uri = ItemUris.getItemUri(ti.itemId);
				resolver.update(uri, values, null, null);
				i++;
			}
		} catch (Exception e) {
			Log.e("app", "bulkMoveItemIndexForAllApp error", e);
		}
	}
}
