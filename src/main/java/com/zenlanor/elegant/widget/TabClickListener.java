/*
 * Click handler shared by every tab that TabPageIndicator creates. It moves the indicator's
 * ViewPager to the clicked tab's index, which reaches the indicator through the page-change
 * listener it registered.
 */
package com.zenlanor.elegant.widget;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final TabPageIndicator owner;

    TabClickListener(TabPageIndicator owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        TabItemView tabView = (TabItemView) view;

        // Read before setCurrentItem, so lastTab is the page shown before the click.
        final int lastTab = owner.viewPager.getCurrentItem();
        final int newTab = tabView.getTabIndex();

        owner.viewPager.setCurrentItem(newTab);

        if (lastTab == newTab) {
            if (owner.tabSelectListener != null) {
                // reselecting the current tab does nothing
            }
        }

    }
}
