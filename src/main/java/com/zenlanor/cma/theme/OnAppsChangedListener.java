package com.zenlanor.cma.theme;

/**
 * A view that takes a re-theming pass: it loads what it needs on the pass's thread and posts its
 * view changes through the filter.
 */
public interface OnAppsChangedListener {
    /**
     * Called on the worker thread. View changes must go through filter.post.
     */
    void applyFilter(AppsFilter filter, AppsSearchResult result);
}
