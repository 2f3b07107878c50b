/*
 * Applies one set of column values to every AppInfo row in the list with a single content-resolver
 * update, selected by item id.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

final class HideItemsTask implements Runnable {
	/**
	 * Items of type AppInfo.
	 */
	private final ArrayList appsList;
	private final Context context;
	private final ContentValues values;

	HideItemsTask(	final ArrayList appsList,
			final Context context,
			final ContentValues values) {
		super();
		this.appsList = appsList;
		this.context = context;
		this.values = values;
	}

	@Override
	public final void run() {
		final StringBuilder where = new StringBuilder("_id");
		where.append(" in(");
		/* _id in (5,4,3,2) */
		final int length = this.appsList.size();
		int i = 0;
		/* AppInfo */
		while (true) {
			if (i < length) {
				where.append(((AppInfo) this.appsList.get(i)).itemId);
				if (i >= length - 1) {
					break;
				}
				where.append(",");
				++i;
			} else {
				break;
			}
		}
		where.append(")");
		final String selection = where.toString();
		// The selection arguments are null because the ids are written directly into the selection
		// text.
		this.context.getContentResolver().update(	ItemUris.CONTENT_URI,
				this.values,
				selection,
				null);
	}
}
