/*
 * Turns the flashlight off when the screen goes off. The receiver listens only for the screen-off
 * broadcast, and sends the light service a toggle request if that service is running.
 */
package com.zenlanor.cma.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class ScreenOffReceiver extends BroadcastReceiver {
	final FlashLightLayer layer;

	private IntentFilter filter = new IntentFilter();

	public ScreenOffReceiver(FlashLightLayer layer) {
		this.layer = layer;
		filter.addAction(Intent.ACTION_SCREEN_OFF);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (FlashLightService.running) {
			Intent outIntent = new Intent();
			outIntent.setClass(layer.getContext(), FlashLightService.class);
			// While the light is on, a toggle puts it out.
			outIntent.setAction(FlashActions.ACTION_TOGGLE);
			layer.getContext().startService(outIntent);
			// The layer stops taking clicks once the off request has been sent.
			layer.clickable = false;
		}
	}

	public final void register() {
		layer.getContext().registerReceiver(this, filter);
	}

	/**
	 * Pair this with an earlier register call, since Android throws when asked to unregister a
	 * receiver it does not hold.
	 */
	public final void unregister() {
		layer.getContext().unregisterReceiver(this);
	}
}
