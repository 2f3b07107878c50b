package com.zenlanor.elegant.widget;

import android.view.View;

/**
 * Scrolls the tab strip so that the selected tab sits in its middle.
 */
final class TabScrollRunnable implements Runnable {
    final TabPageIndicator owner;
    private final View tabView;

    TabScrollRunnable(TabPageIndicator owner, View tabView) {
        this.owner = owner;
        this.tabView = tabView;
    }

    @Override
    public final void run() {
        // Centres the tab in the strip: with left 500, strip 400 and tab 100, the strip scrolls to
        // 500 - 150 = 350.
        final int scrollPos = tabView.getLeft() - (owner.getWidth() - tabView.getWidth()) / 2;
        owner.smoothScrollTo(scrollPos, 0);
        // Clears the owner's reference once this has run.
        owner.scrollRunnable = null;
    }
}
