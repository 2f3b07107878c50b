/*
 * Base for folder records. Subclasses supply the item type, the item count and the prepare, apply
 * and unapply steps. addItem and removeItem run those steps, then notify each registered
 * FolderInfoListener, first about the single item and then through onItemsChanged. setTitle
 * notifies listeners only of the new title, and writeToValues adds title and folder_type to the
 * fields the parent writes.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentValues;

import java.util.ArrayList;

public abstract class FolderInfoBase extends TitledItemInfo {
	protected abstract int getItemType();

	public boolean isAnimating;

	public boolean isDirty = false;

	/**
	 * Set on folders created from app categories; their rows stay when they run empty.
	 */
	public boolean presetFolder;

	public boolean useSmallIcons;

	public abstract int getItemCount();

	ArrayList<FolderInfoListener> listeners = new ArrayList<FolderInfoListener>();

	/**
	 * prepareItem runs before both applying and unapplying, and listeners hear of the change only
	 * after the subclass has updated its contents.
	 */
	public final void addItem(ItemInfo item) {
		prepareItem(item);
		applyItem(item);

		for (int i = 0; i < listeners.size(); i++) {
			FolderInfoListener listener = listeners.get(i);
			listener.onItemAdded(item);
		}
		notifyListeners();
	}

	public final void removeItem(ItemInfo item) {
		prepareItem(item);
		unapplyItem(item);

		for (int i = 0; i < listeners.size(); i++) {
			FolderInfoListener listener = listeners.get(i);
			listener.onItemRemoved(item);
		}
		notifyListeners();
	}

	public final void setTitle(CharSequence title) {
		this.title = title;
		for (int i = 0; i < listeners.size(); i++) {
			FolderInfoListener listener = listeners.get(i);
			listener.onTitleChanged(title);
		}
	}

	@Override
	void writeToValues(ContentValues values) {
		super.writeToValues(values);
		// title must not be null here, because toString is called on it.
		values.put("title", title.toString());
		// The folder's type (its category) is kept, so its background and recommendations
		// follow it after a restart.
		values.put("folder_type", label);
	}

	final void addListener(FolderInfoListener listener) {
		listeners.add(listener);
	}

	private void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			FolderInfoListener listener = listeners.get(i);
			listener.onItemsChanged();
		}
	}

	protected abstract void prepareItem(ItemInfo item);

	protected abstract void applyItem(ItemInfo item);

	protected abstract void unapplyItem(ItemInfo item);

	@Override
	final void clear() {
		super.clear();
		listeners.clear();
	}
}
