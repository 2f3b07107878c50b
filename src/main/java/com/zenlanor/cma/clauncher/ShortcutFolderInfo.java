package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * A folder of the workspace or hotseat: a favorites row of itemType 2 holding shortcuts.
 */
public class ShortcutFolderInfo extends FolderInfoBase {
    /**
     * The shortcuts in this folder.
     */
    public final ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();

    public ShortcutFolderInfo() {
        this.itemType = 2;
        this.flags = 2;
    }

    @Override
    protected int getItemType() {
        return 2;
    }

    @Override
    public int getItemCount() {
        return this.contents.size();
    }

    @Override
    protected void prepareItem(ItemInfo item) {
        // Items are tied to this folder through its id, so the folder needs its itemId before
        // items are prepared.
        item.container = this.itemId;
    }

    @Override
    protected void applyItem(ItemInfo item) {
        // The contains check keeps an item applied twice from being listed twice.
        if (!this.contents.contains(item)) {
            // Only a ShortcutInfo may be applied here; any other item type throws
            // ClassCastException.
            this.contents.add((ShortcutInfo) item);
        }
    }

    @Override
    protected void unapplyItem(ItemInfo item) {
        this.contents.remove(item);
    }
}
