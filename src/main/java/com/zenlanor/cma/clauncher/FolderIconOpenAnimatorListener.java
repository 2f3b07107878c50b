/*
 * Brackets the open animation of a FolderIconScaleAnimator: when it starts, the folder icon's
 * preview view is hidden; when it ends, the preview bounce starts if bouncing is enabled. Both
 * steps are skipped when there is no folder icon.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.AnimationWrapper;

final class FolderIconOpenAnimatorListener extends AnimatorCallbackAdapter {
	final FolderIconScaleAnimator transition;

	FolderIconOpenAnimatorListener(FolderIconScaleAnimator icon) {
		this.transition = icon;
	}

	@Override
	public final void onStart(AnimationWrapper animator) {
		if (transition.folderIcon != null) {
			transition.folderIcon.previewView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onEnd(AnimationWrapper animator) {
		if ((transition.folderIcon != null) && (transition.folderIcon.bounceEnabled)) {
			transition.folderIcon.startPreviewBounce();
		}
	}
}
