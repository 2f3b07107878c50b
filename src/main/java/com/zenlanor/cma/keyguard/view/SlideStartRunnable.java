/*
 * Starts the highlight sweep: the scroller moves from -highlightWidth by twice textWidth over 1800
 * ms. For example, a highlight width of 50 and a text width of 200 run from -50 to 350.
 */
package com.zenlanor.cma.keyguard.view;

final class SlideStartRunnable implements Runnable {

    final KeyguardSlideView slideView;

    SlideStartRunnable(KeyguardSlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public final void run() {
        int dx = slideView.textWidth * 2;
        slideView.scroller.startScroll(-slideView.highlightWidth, 0, dx, 0, 1800);
        // Redraws the view so drawing picks up the scroller that was just started.
        slideView.invalidate();
    }

}
