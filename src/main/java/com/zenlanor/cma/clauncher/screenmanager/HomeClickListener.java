package com.zenlanor.cma.clauncher.screenmanager;

import android.view.View;

/**
 * The home icon of a page thumbnail: makes that page the home page (event 1001).
 */
final class HomeClickListener implements View.OnClickListener {
    final ScreenManagerWorkspaceItem item;

    HomeClickListener(ScreenManagerWorkspaceItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        item.postEvent(1001);
    }
}
