/*
 * Caches the three card views of one grid row, each with its frame, badge, title and thumbnail, so
 * recycled rows skip repeated findViewById calls; owner keeps the adapter that built it.
 */
package com.zenlanor.elegant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ThemeGridViewHolder {
	public View card;
	public View cardFrame;
	public ImageView badge;
	public TextView title;
	public ImageView thumb;

	public View secondCard;
	public View secondFrame;
	public ImageView secondBadge;
	public TextView secondTitle;
	public ImageView secondThumb;

	public View thirdCard;
	public View thirdFrame;
	public ImageView thirdBadge;
	public TextView thirdTitle;
	public ImageView thirdThumb;

	final ThemeGridAdapter owner;

	ThemeGridViewHolder(ThemeGridAdapter adapter) {
		this.owner = adapter;
	}
}
