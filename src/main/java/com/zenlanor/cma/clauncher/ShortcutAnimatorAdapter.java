/*
 * Answers selection events the same way as FolderAnimatorAdapter. On hide and show the first view
 * fades and the others switch visibility, with a 250 ms fade-in when the show flag is set; cancel
 * and completion both end the selection.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.DeviceUtils;

import java.util.ArrayList;

final class ShortcutAnimatorAdapter extends SelectionCallback {
    final Launcher launcher;
    private final View views[];

    ShortcutAnimatorAdapter(Launcher launcher, View views[]) {
        super();
        this.launcher = launcher;
        this.views = views;
    }

    @Override
    public final void onHide() {
        int i = 0;
        for (View view : views) {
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
            if (i == 0) {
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
    public final void onDone(ArrayList<AppInfo> apps, CharSequence title) {
        // Unlike FolderAnimatorAdapter, here the app list builds the folder from the picked apps
        // and title, running animations are not cleared first, and no menu is hidden.
        launcher.appList.createFolderFromApps((AppInfo[]) apps.toArray(new AppInfo[0]), title);
        launcher.finishSelection();
    }
}
