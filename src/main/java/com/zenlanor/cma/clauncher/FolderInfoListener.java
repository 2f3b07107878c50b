/*
 * Callbacks that a FolderInfoBase sends when its title or its items change.
 */
package com.zenlanor.cma.clauncher;

interface FolderInfoListener {
	public void onTitleChanged(CharSequence title);

	public void onItemAdded(ItemInfo item);

	public void onItemRemoved(ItemInfo item);

	public void onItemsChanged();
}
