/*
 * Picks a random spawn point inside a rectangle offset from an origin, with every side widened by
 * the spread value. A width of -1 stretches the horizontal range across the whole view, using the
 * stage's view width and drawing origin converted back to design coordinates.
 */
package com.zenlanor.cma.particle;

public final class RectPlacer {
	public int left;
	public int top;
	public int width;
	public int height;
	public boolean mirrorX;
	public boolean mirrorY;
	final ParticleEmitter emitter;

	public RectPlacer(ParticleEmitter particleEmitter) {
		this.emitter = particleEmitter;
		this.left = 0;
		this.mirrorX = false;
		this.top = 0;
		this.mirrorY = false;
		this.width = 100;
		this.height = 100;
	}

	public final SpawnPoint placeInRect(Stage stage, int i, int i2, int i3) {
		int i4;
		SpawnPoint spawnPoint = new SpawnPoint(this.emitter);
		int i5 = this.width;
		int i6 = this.left;
		if (this.width != -1) {
			i4 = i5;
		} else {
			// a width of -1 spans the whole view
			i6 = (int) (this.left - stage.drawLeft / stage.scale);
			i4 = ((int) (stage.viewWidth / stage.scale)) - i6;
		}
		// Example: left 0, width 100, spread 10 and origin 0 give x from -10 to 109.
		spawnPoint.x = i
				+ ParticleEmitter.randomInt(i6 - i3, i6 + i4 + i3);
		spawnPoint.y = i2
				+ ParticleEmitter.randomInt(this.top - i3, this.top
						+ this.height + i3);
		return spawnPoint;
	}
}
