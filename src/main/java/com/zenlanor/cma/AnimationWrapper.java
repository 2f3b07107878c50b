package com.zenlanor.cma;

import android.animation.Animator;
import android.view.animation.Interpolator;

import com.zenlanor.cma.clauncher.util.AnimationSupport;

/**
 * Wraps either a platform Animator or the nineoldandroids animator. The choice is made once per process,
 * and only the matching field is ever set.
 */
public abstract class AnimationWrapper {
	
	static final boolean useNativeAnimator = AnimationSupport.isHoneycombOrLater();
	Animator nativeAnimator;
	com.nineoldandroids.animation.Animator nineOldAnimator;
	
	public void start() {
		if (useNativeAnimator) {
			nativeAnimator.start();
		} else {
			nineOldAnimator.start();
		}
	}

	public void cancel() {
		if (useNativeAnimator) {
			nativeAnimator.cancel();
		} else {
			nineOldAnimator.cancel();
		}
	}

	public void setInterpolator(Interpolator interpolator) {
		if (useNativeAnimator) {
			nativeAnimator.setInterpolator(interpolator);
		} else {
			nineOldAnimator.setInterpolator(interpolator);
		}
	}

	/**
	 * The callback receives this wrapper rather than the underlying animator, so the same code
	 * works on both back ends.
	 */
	public final void addListener(AnimatorCallback callback) {
		if (useNativeAnimator) {
			nativeAnimator.addListener(new AnimatorListenerBridge(this, callback));
		} else {
			nineOldAnimator.addListener(new NineOldListenerBridge(this, callback));
		}
	}

}
