/*
 * Per-frame update callback for KeyguardSlideView's fade animator; it ignores every update, so the
 * animator's frames change nothing here.
 */
package com.zenlanor.cma.keyguard.view;

import com.zenlanor.cma.AnimatorUpdateCallback;
import com.zenlanor.cma.FadeAnimator;

final class SlideUpdateListener implements AnimatorUpdateCallback {

	final KeyguardSlideView slideView;

	SlideUpdateListener(KeyguardSlideView slideView) {
		this.slideView = slideView;
	}

	@Override
	public final void onAnimationUpdate(FadeAnimator animator) {
	}

}
