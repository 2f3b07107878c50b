/*
 * Supplies the folder menu's list rows: one per entry in the menu's label array, each showing the
 * matching icon and label. The position itself serves as both item and id.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

final class FolderMenuAdapter extends BaseAdapter {
	final FolderMenu menu;

	private FolderMenuAdapter(FolderMenu menu) {
		super();
		this.menu = menu;
	}

	/**
	 * The byte argument is ignored; this constructor gives package code access to the private one.
	 */
	FolderMenuAdapter(FolderMenu menu, byte unused) {
		this(menu);
	}

	@Override
	public final int getCount() {
		return menu.menuLabels.length;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only newly inflated rows get the menu's item size; recycled rows already carry it.
		if (view == null) {
			view = menu.inflater.inflate(R.layout.folder_menu_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					menu.itemWidth, menu.itemHeight);
			view.setLayoutParams(params);
		}

		ImageView image = (ImageView) view.findViewById(R.id.list_item_img);
		TextView label = (TextView) view.findViewById(R.id.list_item_text);
		// menuIcons must be at least as long as menuLabels, because getCount uses only the labels'
		// length.
		image.setImageResource(menu.menuIcons[position]);
		label.setText(menu.menuLabels[position]);
		return view;
	}
}
