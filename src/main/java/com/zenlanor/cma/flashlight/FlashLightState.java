/*
 * Holds whether flash support is still unchecked, present or absent.
 */
package com.zenlanor.cma.flashlight;

enum FlashLightState {
	UNKNOWN, ENABLE, DISEABLE
}
