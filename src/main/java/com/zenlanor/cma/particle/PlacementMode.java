package com.zenlanor.cma.particle;

/**
 * How an emitter places a particle's start and end points: in a rectangle (RectPlacer) or on a
 * ring (RadialPlacer).
 */
public enum PlacementMode {
	/**
	 * StageLoader sets these from layout.json by their exact names, so renaming a constant breaks
	 * existing layouts.
	 */
	Rect, Radial
}
