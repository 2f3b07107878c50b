package com.zenlanor.cma;

import android.util.SparseArray;
import android.view.View;

/**
 * View-holder lookup for adapter rows: each child found by id is kept in the row view's tag, so
 * findViewById runs once per row view and id.
 */
public final class ViewHolderUtil {

    private ViewHolderUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row view's tag is taken over for this cache. A tag holding any other type makes this
        // cast fail.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        // A child that was not found is stored as null, so it is looked up again on every call.
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
