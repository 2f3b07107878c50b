package com.zenlanor.cma.effect.particle.engine.frame;

import android.graphics.Rect;

/**
 * Where and how a particle is drawn in the current frame: its bounds and pivot in design space,
 * the same in view pixels, its rotation and its alpha.
 */
public final class RenderState {
	public Rect bounds = new Rect();
	public Rect drawBounds = new Rect();
	public float rotation;
	public int pivotX;
	public int pivotY;
	public int drawPivotX;
	public int drawPivotY;
	public int alpha;
}
