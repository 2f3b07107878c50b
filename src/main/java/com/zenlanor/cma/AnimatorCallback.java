/*
 * Receives AnimationWrapper lifecycle events from either listener bridge.
 */
package com.zenlanor.cma;

public abstract interface AnimatorCallback {
	void onStart(AnimationWrapper wrapper);
	void onEnd(AnimationWrapper wrapper);
	void onCancel(AnimationWrapper wrapper);
	void onRepeat(AnimationWrapper wrapper);
}
