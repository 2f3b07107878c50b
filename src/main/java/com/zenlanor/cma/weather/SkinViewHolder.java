/*
 * Holds an ImageView and its index for a row of ActivityChangeSkin.
 */
package com.zenlanor.cma.weather;

import android.widget.ImageView;

final class SkinViewHolder {
	ImageView imageView;
	int index;
	final ActivityChangeSkin skin;

	public SkinViewHolder(ActivityChangeSkin skin) {
		this.skin = skin;
	}
}
