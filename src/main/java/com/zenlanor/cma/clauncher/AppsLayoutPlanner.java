package com.zenlanor.cma.clauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Puts the drawer items of a custom (user-arranged) order back in their saved order: by rank,
 * items without a rank after the others in the order they came.
 */
final class AppsLayoutPlanner {
    final Launcher launcher;
    private final int cellCountX;
    private final int cellCountY;

    AppsLayoutPlanner(Launcher launcher, int cellCountX, int cellCountY) {
        this.launcher = launcher;
        this.cellCountX = cellCountX;
        this.cellCountY = cellCountY;
    }

    /** Orders items; returns whether the order changed. */
    final boolean arrange(ArrayList<TitledItemInfo> items) {
        // Fewer than two items, or a grid without cells, leave nothing to reorder.
        if (items == null || items.size() < 2 || cellCountX <= 0 || cellCountY <= 0) {
            return false;
        }
        // Sorting a copy means items is only changed when the order actually differs.
        ArrayList<TitledItemInfo> sorted = new ArrayList<TitledItemInfo>(items);
        // Collections.sort is stable, so unranked items keep their relative order.
        Collections.sort(sorted, new Comparator<TitledItemInfo>() {
            @Override
            public int compare(TitledItemInfo lhs, TitledItemInfo rhs) {
                // A negative rank means unranked and sorts last. For example, ranks 2, -1, 0
                // become 0, 2, -1.
                int l = lhs.rank < 0 ? Integer.MAX_VALUE : lhs.rank;
                int r = rhs.rank < 0 ? Integer.MAX_VALUE : rhs.rank;
                // Compared rather than subtracted, since subtracting from MAX_VALUE could
                // overflow.
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
        if (sorted.equals(items)) {
            return false;
        }
        items.clear();
        items.addAll(sorted);
        return true;
    }
}
