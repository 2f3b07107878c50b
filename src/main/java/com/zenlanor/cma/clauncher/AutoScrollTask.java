package com.zenlanor.cma.clauncher;

/**
 * Scrolls a DragScrollView step by step while a dragged item rests near its top (direction 0) or
 * bottom (direction 1) edge, until the content's end or stopAutoScroll.
 */
final class AutoScrollTask implements Runnable {
    final DragScrollView scrollView;
    private int direction;

    AutoScrollTask(DragScrollView scrollView) {
        this.scrollView = scrollView;
    }

    final void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public final void run() {
        int y = scrollView.getScrollY();
        if (direction == 0) {
            // The top limit is -scrollOffset, so the content can scroll past its top by
            // scrollOffset pixels.
            if (y <= -scrollView.scrollOffset) {
                scrollView.stopAutoScroll();
                return;
            }
            // Each step moves scrollSpeed pixels. The limit is checked before the step, so the
            // last step can pass the limit by less than scrollSpeed.
            scrollView.scrollTo(0, y - scrollView.scrollSpeed);
        } else {
            // Stops once the view's bottom edge reaches the end of the child.
            if (y + scrollView.getHeight() >= scrollView.getChildHeight()) {
                scrollView.stopAutoScroll();
                return;
            }
            scrollView.scrollTo(0, y + scrollView.scrollSpeed);
        }
        // About one step per frame.
        scrollView.handler.postDelayed(this, 16L);
    }
}
