/*
 * Consumes every touch on the menu view that its children leave unhandled, so none passes through
 * to the launcher below.
 */
package com.zenlanor.cma.clauncher.menu;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlocker implements View.OnTouchListener {

    final MenuController menu;

    TouchBlocker(MenuController menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
