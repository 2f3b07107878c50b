/*
 * Implements FolderHost for a FolderExtend, giving the folder UI its items and title and reacting
 * to show, hide, done and cancel. onDone saves a changed title to the database and then reports
 * the applied items; both onDone and onCancel end by telling the launcher the folder changed.
 * onShow makes the content visible, may lay out the recommend area, and fades the content in;
 * onHide hides it and records whether the temporary recommend title was showing, so the next
 * onShow can restore it.
 */
package com.zenlanor.cma.clauncher;

import android.text.TextUtils;
import android.view.View;

import com.zenlanor.cma.FadeAnimator;

import java.util.ArrayList;
import java.util.Collections;

final class FolderCallbacks implements FolderHost {
    final FolderExtend folder;

    FolderCallbacks(FolderExtend folder) {
        this.folder = folder;
    }

    @Override
    public final void onLayoutChanged(int rows, int cols) {
    }

    @Override
    public final void onCancel() {
        folder.launcher.onFolderChanged();
    }

    @Override
    public final void onDone(ArrayList<AppInfo> applyItems, CharSequence newTitle) {
        // An empty title or one equal to the current title leaves the stored title and the
        // database untouched; renaming "Games" to "Games" writes nothing.
        if (!TextUtils.isEmpty(newTitle) && !newTitle.equals(folder.folderInfo.title)) {
            folder.folderInfo.setTitle(newTitle);
            folder.updateNameText();
            AppComparators.updateItemInDatabase(folder.launcher, folder.folderInfo);
        }

        // Items are reported after any rename, so listeners see the new title.
        folder.notifyItemsChanged(folder.folderInfo, applyItems);
        folder.launcher.onFolderChanged();
    }

    @Override
    public final void onHide() {
        folder.scrollView.clearAnimation();
        folder.editContainer.clearAnimation();
        folder.scrollView.setVisibility(View.GONE);
        folder.editContainer.setVisibility(View.GONE);

        // isDismissed remembers that the temporary title was visible, and onShow reads it to show
        // the title again.
        if (folder.tempRecommendTitle.isShown()) {
            folder.isDismissed = true;
            folder.tempRecommendTitle.setVisibility(View.GONE);
        } else {
            folder.isDismissed = false;
        }
    }

    @Override
    public final void onShow(boolean isFolderInterface) {
        folder.requestFocus();
        folder.scrollView.clearAnimation();
        folder.editContainer.clearAnimation();
        folder.scrollView.setVisibility(View.VISIBLE);
        folder.editContainer.setVisibility(View.VISIBLE);

        if (folder.appConfig.isFolderAppsRecommendEnabled()) {
            // Recommendations apply only to folders whose flags are not 1 (getItems treats those
            // as ShortcutFolderInfo) and that have a non-empty label.
            if (folder.folderInfo.flags != 1 && !TextUtils.isEmpty(folder.folderInfo.label)) {
                // With at least maxVisibleRows pages the recommend area is laid out open and the
                // title is refreshed from its screen position; otherwise only a title hidden by
                // onHide comes back.
                if (folder.getVisiblePageCount() >= folder.maxVisibleRows) {
                    FolderExtend.layoutRecommendOpen(folder);
                    folder.recommendContainer.getLocationOnScreen(folder.screenLocation);
                    FolderExtend.refreshTitleVisibility(folder, folder.screenLocation);
                } else if (folder.isDismissed) {
                    folder.tempRecommendTitle.setVisibility(View.VISIBLE);
                }
            }
        }

        // Fades the scroll view and edit container from 0 to 1 over 350 ms.
        FadeAnimator animator = FadeAnimator.create(0.0F, 1.0F);
        animator.setDuration(350L);
        animator.addUpdateListener(new FolderSlideAlphaListener(this));
        animator.start();
    }

    @Override
    public final ArrayList<? extends ItemInfo> getItems() {
        ArrayList items;
        // Flags select both the concrete info type and the comparator: 1 sorts FolderInfo contents
        // by rank, anything else sorts ShortcutFolderInfo contents by shortcut order.
        if (folder.folderInfo.flags == 1) {
            items = ((FolderInfo) folder.folderInfo).contents;
            // Sorting is done in place, so the returned list is the folder's own contents list in
            // its new order.
            Collections.sort(items, AppComparators.RANK_COMPARATOR);
        } else {
            items = ((ShortcutFolderInfo) folder.folderInfo).contents;
            Collections.sort(items, AppComparators.SHORTCUT_ORDER_COMPARATOR);
        }
        return items;
    }

    @Override
    public final CharSequence getTitle() {
        return folder.folderInfo.title;
    }

    @Override
    public final FolderInfoBase getFolderInfo() {
        return folder.folderInfo;
    }

    @Override
    public final boolean isEditable() {
        return true;
    }
}
