package com.zenlanor.cma.particle;

/**
 * A point a placer picked for an emitter, with the angle it was placed at on a ring.
 */
public final class SpawnPoint {
	public int x;
	public int y;
	public float angle;
	/**
	 * The emitter this point was picked for; it is fixed when the point is created.
	 */
	final ParticleEmitter emitter;

	public SpawnPoint(ParticleEmitter emitter) {
		this.emitter = emitter;
	}
}
