/*
 * TimerTask that stops the view's wave animation while it is pressed and always requests a redraw,
 * using `postInvalidate` because it runs on the timer thread.
 */
package com.zenlanor.cma.clauncher;

import java.util.TimerTask;

final class BubbleTextViewBlinkTask extends TimerTask {
    final BubbleTextView view;

    BubbleTextViewBlinkTask(BubbleTextView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.pressedFlag) {
            view.stopWaveAnimation();
        }
        view.postInvalidate();
    }
}
