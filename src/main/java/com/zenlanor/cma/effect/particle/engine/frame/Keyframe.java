package com.zenlanor.cma.effect.particle.engine.frame;

/**
 * One segment of a particle's path: over its part of the lifetime (timeRange, fractions 0 to 1) the
 * particle moves from the "from" to the "to" bounds, turns between two angles about a pivot offset
 * and fades between two alphas, optionally swinging towards an oscillation alpha.
 */
public final class Keyframe {
	public float[] timeRange = new float[2];
	public int fromLeft;
	public int fromTop;
	public int fromRight;
	public int fromBottom;
	public int toLeft;
	public int toTop;
	public int toRight;
	public int toBottom;
	public float fromRotation;
	public float toRotation;
	public int pivotOffsetX;
	public int pivotOffsetY;
	public int fromAlpha;
	public int toAlpha;
	public int oscillationCount;
	public int oscillationAlpha;

	public final void setAlpha(int from, int to) {
		fromAlpha = from;
		toAlpha = to;
	}

	public final void setRotation(int from, int to, int pivotX, int pivotY) {
		fromRotation = from;
		toRotation = to;
		pivotOffsetX = pivotX;
		pivotOffsetY = pivotY;
	}
}
