/*
 * Gives all four AnimatorCallback methods empty bodies, so subclasses override only the events
 * they need.
 */
package com.zenlanor.cma;

public abstract class AnimatorCallbackAdapter implements AnimatorCallback {

	@Override
	public void onEnd(AnimationWrapper wrapper) {
	}

	@Override
	public void onCancel(AnimationWrapper wrapper) {
		
	}

	@Override
	public void onStart(AnimationWrapper wrapper) {
		
	}

	@Override
	public void onRepeat(AnimationWrapper wrapper) {
		
	}


}
