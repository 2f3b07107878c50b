/*
 * Answers selection events while apps are picked for a new folder. It hides or shows the given
 * views, ends the selection on cancel, and on completion builds the folder from the picked apps
 * and title.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.DeviceUtils;

import java.util.ArrayList;

final class FolderAnimatorAdapter extends SelectionCallback {
    final Launcher launcher;
    private final View views[];

    FolderAnimatorAdapter(Launcher launcher, View views[]) {
        super();
        this.launcher = launcher;
        this.views = views;
    }

    @Override
    public final void onHide() {
        int i = 0;
        for (View view : views) {
            // Stopping any running animation first keeps it from overriding the visibility set
            // next; only the first view fades, while the rest switch visibility at once.
            view.clearAnimation();
            if (i == 0) {
                DeviceUtils.fadeView(launcher, view, false);
            }
            else {
                view.setVisibility(View.INVISIBLE);
            }
            i++;
        }
    }

    @Override
    public final void onShow(boolean flag) {
        int i = 0;
        for (View view : views) {
            view.clearAnimation();
            if (i == 0) {
                // The flag picks a 250 ms fade-in; false makes the duration 0, so the view appears
                // without a visible fade.
                DeviceUtils.fadeView(launcher, view, true, flag ? 250 : 0);
            }
            else {
                view.setVisibility(View.VISIBLE);
            }
            i++;
        }
    }

    @Override
    public final void onCancel() {
        launcher.finishSelection();
    }

    @Override
    public final void onDone(ArrayList<AppInfo> paramArrayList, CharSequence paramCharSequence) {
        // The folder is created before the selection finishes; the menu then hides over 150 ms.
        launcher.createFolder((AppInfo[])paramArrayList.toArray(new AppInfo[0]), paramCharSequence);
        launcher.finishSelection();
        if (launcher.mMenu != null) {
            launcher.mMenu.hide(true, 150L);
        }
    }
}
