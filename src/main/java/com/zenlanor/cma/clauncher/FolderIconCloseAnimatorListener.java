/*
 * Finishes the close animation of a FolderIconScaleAnimator by detaching it from its CellLayout or
 * PagedViewCellLayout container, showing the folder icon's preview again and, when bouncing is
 * enabled, stopping the preview bounce and resetting the icon.
 */
package com.zenlanor.cma.clauncher;

import android.view.View;

import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.AnimationWrapper;

final class FolderIconCloseAnimatorListener extends AnimatorCallbackAdapter {
	final FolderIconScaleAnimator transition;

	FolderIconCloseAnimatorListener(FolderIconScaleAnimator icon) {
		super();
		this.transition = icon;
	}

	@Override
	public final void onEnd(AnimationWrapper animator) {
		if ((this.transition.container instanceof CellLayout)) {
			((CellLayout) this.transition.container).removeScaleAnimator(this.transition);
		} else if ((this.transition.container instanceof PagedViewCellLayout)) {
			((PagedViewCellLayout) this.transition.container).removeScaleAnimator(this.transition);
		}
		// The open listener hides the preview when its animation starts, and this call shows it
		// again.
		if (this.transition.folderIcon != null) {
			this.transition.folderIcon.previewView.setVisibility(View.VISIBLE);
		}

		if ((this.transition.folderIcon != null)
				&& (this.transition.folderIcon.bounceEnabled)) {
			this.transition.folderIcon.stopPreviewBounce();
			this.transition.folderIcon.resetIcon();
		}
	}

}
