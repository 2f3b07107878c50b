/*
 * Picks a spawn point on a ring around an origin for an emitter, along a given angle or a random
 * one. The distance is drawn between centerX + radius (centerY + radius for the vertical part) and
 * that value plus the spread. The x and y parts use separate draws.
 */
package com.zenlanor.cma.particle;

public final class RadialPlacer {
	public int centerX;
	public int centerY;
	public int radius;
	public boolean enabled;
	final ParticleEmitter emitter;

	public RadialPlacer(ParticleEmitter particleEmitter) {
		this.emitter = particleEmitter;
		this.centerX = 0;
		this.centerY = 0;
		this.radius = 100;
		this.enabled = false;
	}

	public final SpawnPoint placeOnCircle(int i, int i2, int i3, float f) {
		SpawnPoint spawnPoint = new SpawnPoint(this.emitter);
		// -1 picks a random angle
		if (f == -1.0f) {
			f = (float) (Math.random() * 2.0d * 3.141592653589793d);
		}
		spawnPoint.angle = f;
		double cos = Math.cos(f);
		// Example: angle 0, centerX 0, radius 100, spread 20 and origin x 50 give x from 150 to
		// 169.
		spawnPoint.x = (int) (cos * ParticleEmitter.randomInt(this.centerX + this.radius, this.centerX + this.radius + i3)) + i;
		double sin = Math.sin(f);
		spawnPoint.y = (int) (sin * ParticleEmitter.randomInt(this.centerY + this.radius, this.centerY + this.radius + i3)) + i2;
		return spawnPoint;
	}
}
