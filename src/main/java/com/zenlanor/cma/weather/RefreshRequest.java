/*
 * A type 9 request; ServiceHandler passes force to refreshWeather.
 */
package com.zenlanor.cma.weather;

final class RefreshRequest extends RequestBase {
	public boolean force = false;

	public RefreshRequest() {
		super(9);
	}
}
