/*
 * Works out, from a content URI and the caller's selection, the table name plus the WHERE clause
 * and its arguments for a provider query.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Splits a provider URI into its table and selection: the first path segment names the table, an
 * optional second one the row _id.
 */
final class QueryParams {
    final String table;
    final String where;
    final String[] args;

    QueryParams(Uri uri, String where, String[] args) {
        if (uri.getPathSegments().size() == 1) {
            this.table = uri.getPathSegments().get(0);
            this.where = where;
            this.args = args;
        } else if (uri.getPathSegments().size() != 2) {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        } else if (!TextUtils.isEmpty(where)) {
            throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
        } else {
            this.table = uri.getPathSegments().get(0);
            this.where = "_id=" + ContentUris.parseId(uri);
            this.args = null;
        }
    }

    /**
     * For a whole-table address only: a row id segment is rejected, and there is no selection.
     */
    QueryParams(Uri uri) {
        if (uri.getPathSegments().size() == 1) {
            this.table = uri.getPathSegments().get(0);
            this.where = null;
            this.args = null;
        } else {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }
}
