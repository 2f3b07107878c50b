package com.zenlanor.cma.clauncher.screenmanager;

import android.view.View;

/**
 * The delete icon of a page thumbnail: asks the screen manager to delete that page (event 1002).
 */
final class DeleteClickListener implements View.OnClickListener {
    final ScreenManagerWorkspaceItem item;

    DeleteClickListener(ScreenManagerWorkspaceItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        item.postEvent(1002);
    }
}
