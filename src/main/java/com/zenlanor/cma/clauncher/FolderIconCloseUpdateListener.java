/*
 * On each close-animation frame, recomputes the transition's scale from the animated value and
 * redraws the container if one is set.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

final class FolderIconCloseUpdateListener implements AnimatorUpdateCallback {
	final FolderIconScaleAnimator transition;

	FolderIconCloseUpdateListener(FolderIconScaleAnimator icon) {
		this.transition = icon;
	}

	@Override
	public final void onAnimationUpdate(FadeAnimator animator) {
		float bgProgress = (Float) animator.getAnimatedValue();
		// With a base size of 100, progress 0 gives 115 and progress 1 gives 100.
		transition.scale = (1 + (1 - bgProgress) * 0.15F) * FolderIconScaleAnimator.sBaseSize;
		if (transition.container != null) {
			transition.container.invalidate();
		}
	}
}
