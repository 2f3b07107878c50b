/*
 * A type 7 request, which ServiceHandler turns into locateAndScheduleRetry and scheduleRetry.
 */
package com.zenlanor.cma.weather;

final class ClearCacheRequest extends RequestBase {
	public ClearCacheRequest() {
		super(7);
	}
}
