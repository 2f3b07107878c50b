package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cma.skylauncher.lite.R;

public final class FolderMenu extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private Context context;
	private Resources resources;
	private ListView list;
	private FolderMenuAdapter adapter;
	int[] menuIcons = { R.drawable.ic_folder_add_app,
			R.drawable.ic_folder_change_bg, R.drawable.ic_folder_rename };
	int[] menuLabels = { R.string.add_app_in_folder,
			R.string.change_folder_bg, R.string.rename_folder_title };
	FolderMenuListener callback;
	int itemWidth;
	int itemHeight;
	LayoutInflater inflater;

	boolean pending;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            A reference to application context.
	 * @param listener
	 *            Callback when menu item is selected.
	 */
	public FolderMenu(Context context, FolderMenuListener listener) {
		super(context);

		callback = listener;
		this.context = context;
		resources = context.getResources();

		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.folder_menu, this, true);

		// set up menu list layout
		itemWidth = (int) resources
				.getDimensionPixelSize(R.dimen.folder_menu_item_width);
		itemHeight = (int) resources
				.getDimensionPixelSize(R.dimen.folder_menu_item_height);

		// set up menu list
		list = (ListView) findViewById(R.id.folder_menu_list);
		list.setOnItemClickListener(this);
		adapter = new FolderMenuAdapter(this, (byte) 0);
		list.setAdapter(adapter);
	}

	/**
	 * Get the width of menu item.
	 * 
	 * @return Width of each item.
	 */
	public final int getItemWidth() {
		return itemWidth;
	}

	/**
	 * Get the total height of all menu items.
	 * 
	 * @return Total height of all menu items.
	 */
	public final int getTotalHeight() {
		// The total height assumes that every row has the fixed itemHeight.
		return itemHeight * adapter.getCount();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The pending flag blocks repeated taps for 500 ms, and the menu is dismissed after any
		// handled tap.
		if (this.callback != null && !pending) {
			// Ignore further clicks until the flag is reset
			pending = true;
			postDelayed(new FolderMenuResetRunnable(this), 500);

			// Positions 0 to 2 match the order of the menuIcons and menuLabels arrays, and
			// positions outside that range only dismiss the menu.
			switch (position) {
			case 0:
				callback.onAddApp();
				break;
			case 1:
				callback.onChangeBackground();
				break;
			case 2:
				callback.onRename();
				break;
			default:
				break;
			}
			callback.onMenuDismissed();
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// Pressing the menu key while the menu is open closes it and consumes the event.
			callback.onMenuDismissed();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}
}
