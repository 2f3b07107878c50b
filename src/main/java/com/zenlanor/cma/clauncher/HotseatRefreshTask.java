/*
 * Refreshes the launcher's hotseat with the flags true and false each time it is run.
 */
package com.zenlanor.cma.clauncher;

final class HotseatRefreshTask implements Runnable {
	final Hotseat hotseat;

	HotseatRefreshTask(final Hotseat hotseat) {
		this.hotseat = hotseat;
	}

	@Override
	public final void run() {
		this.hotseat.launcher.refreshHotseat(	true,
				false);
	}
}
