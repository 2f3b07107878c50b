/*
 * Sets the folder icon's animating flag when an animation starts and clears it when that animation
 * ends, so the flag follows the running animation.
 */
package com.zenlanor.cma.clauncher;

import com.zenlanor.cma.AnimatorCallbackAdapter;
import com.zenlanor.cma.AnimationWrapper;

final class FolderIconAnimatorListener extends AnimatorCallbackAdapter {
	final FolderIcon icon;

	FolderIconAnimatorListener(FolderIcon icon) {
		this.icon = icon;
	}

	@Override
	public final void onStart(AnimationWrapper animation) {
		this.icon.animating = true;
	}

	@Override
	public final void onEnd(AnimationWrapper animation) {
		this.icon.animating = false;
	}
}
