/*
 * Holds a drawer folder's apps and fills in the hooks of FolderInfoBase. prepareItem points an
 * item's container at this folder's itemId. applyItem and unapplyItem change contents under a lock
 * on that list. flags 1 is the value FolderIcon checks to treat the folder as one that takes only
 * apps.
 */
package com.zenlanor.cma.clauncher;

import java.util.ArrayList;

/**
 * A folder of the drawer: a row of all_app (item_type 1, container -200) holding apps.
 */
public class FolderInfo extends FolderInfoBase {
    /**
     * The apps in this folder.
     */
    public final ArrayList<AppInfo> contents = new ArrayList<AppInfo>();

    public FolderInfo() {
        this.itemType = 1;
        this.flags = 1;
        this.container = -200L;
    }

    @Override
    protected int getItemType() {
        return 1;
    }

    @Override
    public int getItemCount() {
        return this.contents.size();
    }

    @Override
    protected void prepareItem(ItemInfo item) {
        item.container = this.itemId;
    }

    @Override
    protected void applyItem(ItemInfo item) {
        synchronized (this.contents) {
            // An item already present, by equals, is not added twice; an item that is not an
            // AppInfo fails the cast.
            if (!this.contents.contains(item)) {
                this.contents.add((AppInfo) item);
            }
        }
    }

    @Override
    protected void unapplyItem(ItemInfo item) {
        synchronized (this.contents) {
            this.contents.remove(item);
        }
    }
}
