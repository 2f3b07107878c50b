/*
 * On each frame, moves the folder icon's preview transform toward a target. Translation runs
 * linearly from the captured start point and scale runs from 1, then the icon redraws.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

final class FolderIconScaleUpdateListener implements AnimatorUpdateCallback {
	final FolderIcon icon;
	private final float startX;
	private final PreviewTransformState target;
	private final float startY;

	FolderIconScaleUpdateListener(FolderIcon icon, float x0, PreviewTransformState state, float y0) {
		this.icon = icon;
		this.startX = x0;
		this.target = state;
		this.startY = y0;
	}

	@Override
	public final void onAnimationUpdate(FadeAnimator animation) {
		final float t = (Float) animation.getAnimatedValue();
		this.icon.previewTransform.transX = startX + t * (target.transX - startX);
		this.icon.previewTransform.transY = startY + t * (target.transY - startY);
		// At t = 0.5 with a target scale of 0.6, scale is 1 + 0.5 * (0.6 - 1) = 0.8.
		this.icon.previewTransform.scale = 1 + t * (target.scale - 1);
		this.icon.invalidate();
	}
}
