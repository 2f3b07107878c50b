package com.zenlanor.cma.particle;

/**
 * The point a stage spawns around (a continuous stage emits from it) and how far the spawn
 * spreads, in view pixels.
 */
public final class Viewport {
	private final int centerX;
	private final int centerY;
	private final int spread;

	/**
	 * The values are fixed once built, so a new view size needs a new Viewport.
	 */
	public Viewport(int centerX, int centerY, int spread) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.spread = spread;
	}

	public final int getCenterX() {
		return centerX;
	}

	public final int getCenterY() {
		return centerY;
	}

	public final int getSpread() {
		return spread;
	}
}
