package com.zenlanor.cma.animation;

/**
 * An animation step that represents a range of animation;
 * 
 */

public interface AnimationStep {
	/**
	 * Apply the animation step
	 * 
	 * @param progress
	 *            Specify the value from 0.0 to 1.0 to represent an uniform time
	 *            passed.
	 */
	void applyProgress(float progress);

	/**
	 * Reset the current animation step to original state.
	 */
	void reset();
}
