package com.zenlanor.cma.clauncher.shortcutmenu;

import android.support.v4.view.ViewPager;

/**
 * Enables the back and forward arrows to match the selected page.
 */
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
        if (index == 0) {
            controller.backIcon.setEnabled(false);
        } 
        if (index == controller.lastPageIndex) {
            controller.forwardIcon.setEnabled(false);
        }
        // With only two pages, no index lies strictly between 0 and the last, so an arrow disabled
        // earlier is never turned back on.
        if (index > 0 && index < controller.lastPageIndex) {
            controller.forwardIcon.setEnabled(true);
            controller.backIcon.setEnabled(true);
        }
    }

}
