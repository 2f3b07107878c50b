/*
 * Declares an empty interface in the particle package.
 */
package com.zenlanor.cma.particle;

public interface ParticleCallback {
}
