/*
 * Holds one page of recommendations: a page index, a list of RecommendApp2 items and a list of
 * RecommendApp extras.
 */
package com.zenlanor.cma.recommend;

import java.util.ArrayList;
import java.util.List;

public final class RecommendCollection {

    private int pageIndex;

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private List<RecommendApp2> items;
    private List<RecommendApp> extras;

    public final List<RecommendApp2> getItems() {
        // Created lazily, so the getter never returns null. Each call returns the same list, and
        // callers add to it directly.
        if (items == null) {
            items = new ArrayList<RecommendApp2>();
        }
        return items;
    }

    public final List<RecommendApp> getExtras() {
        if (extras == null) {
            extras = new ArrayList<RecommendApp>();
        }
        return extras;
    }
}
