// A stand-in for the listener base class of the 47deg android-swipelistview library (Apache-2.0),
// which the app ships renamed under this package; no registry serves the library. Only the
// callbacks the app overrides.
package com.zenlanor.cma.keyguard.fortysevendeg.swipelistview;

/**
 * Swipe callbacks of SwipeListView, empty until overridden.
 */
public class BaseSwipeListViewListener {

    /**
     * A row starts to move sideways.
     *
     * @param position the row
     * @param action the swipe action, SwipeListView.SWIPE_ACTION_DISMISS
     * @param right true when the row moves to the right
     */
    public void onStartOpen(int position, int action, boolean right) {
    }

    /**
     * Rows were swiped out of the list.
     *
     * @param reverseSortedPositions their positions, highest first
     */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}
