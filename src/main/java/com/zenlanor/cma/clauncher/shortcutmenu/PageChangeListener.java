/*
 * Keeps the back and forward arrows in step with the selected menu page. Scroll callbacks are
 * ignored.
 */
package com.zenlanor.cma.clauncher.shortcutmenu;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ShortcutMenuController controller;

    PageChangeListener(ShortcutMenuController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public final void onPageSelected(int index) {
        // Back is on past the first page and forward before the last one.
        controller.backIcon.setEnabled(index > 0);
        // lastPageIndex is set by layoutPages. With three pages it is 2, so page 1 leaves both
        // arrows on and page 2 turns forward off.
        controller.forwardIcon.setEnabled(index < controller.lastPageIndex);
    }

}
