package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * A FolderHost for choosing apps for a new folder: the views around the selection hide and show
 * again, and the choice is cancelled or done with the chosen apps and a title. Nothing is chosen
 * at the start and there is no folder yet, so the picker asks for at least one app.
 */
abstract class SelectionCallback implements FolderHost {
    public abstract void onHide();

    public abstract void onShow(boolean animate);

    public abstract void onCancel();

    public abstract void onDone(ArrayList<AppInfo> apps, CharSequence title);

    @Override
    public void onLayoutChanged(int rows, int cols) {
    }

    @Override
    public ArrayList<? extends ItemInfo> getItems() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public FolderInfoBase getFolderInfo() {
        return null;
    }

    @Override
    public boolean isEditable() {
        // Always editable: with no folder yet, SelectionLayoutCallback needs at least one chosen
        // app.
        return true;
    }
}
