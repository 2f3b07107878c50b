package com.zenlanor.cma;

import android.animation.Animator;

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
		
	}

	public void cancel() {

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
