package com.zenlanor.cma.particle;

/**
 * Small helpers of the particle engine.
 */
final class ParticleUtil {
	private static final float EPSILON = 0.00001f;

	static boolean isZero(float value) {
		// Treats any magnitude below 0.00001 as zero, which absorbs float rounding leftovers.
		return Math.abs(value) < EPSILON;
	}

	/**
	 * The engine's debug trace point; it logs nothing in a release build.
	 */
	static void debugLog() {
	}
}
