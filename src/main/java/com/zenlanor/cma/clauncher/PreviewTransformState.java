/*
 * Holds a transform for a folder icon's preview. The constructor sets translation and scale and
 * leaves rotation, alpha, center and drawable at their defaults. FolderIconScaleUpdateListener
 * reads the translation and scale as an animation's end point. toString prints scale, rotation,
 * center and translation.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.drawable.Drawable;

final class PreviewTransformState {
	final FolderIcon icon;

	Drawable drawable;
	int rotate;
	float transX;
	float transY;
	int alpha;
	float centerX;
	float centerY;
	float scale;

	PreviewTransformState(FolderIcon icon, float transitionX, float transitionY,
			float transitionScale) {
		super();
		this.icon = icon;
		this.transX = transitionX;
		this.transY = transitionY;
		this.scale = transitionScale;
	}

	@Override
	public final String toString() {
		StringBuilder info = new StringBuilder("scale=");
		info.append(this.scale);
		info.append(" rotate=");
		info.append(this.rotate);

		info.append(" centerXY=");
		info.append(this.centerX);
		info.append("|");
		info.append(this.centerY);

		info.append(" transXY=");
		info.append(this.transX);
		info.append("|");
		info.append(this.transY);
		return info.toString();
	}
}
