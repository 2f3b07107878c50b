package com.zenlanor.cma.flashlight;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Runs one request per message and then stops the service if no later start is waiting (arg1
 * carries the start id); only the MSG_INIT branch when running returns early, after its own stop.
 */
final class FlashLightHandler extends Handler {
	final FlashLightService service;

	FlashLightHandler(FlashLightService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Flash support is probed once and cached in the static state, so later messages skip the
		// check.
		if (FlashLightService.state == FlashLightState.UNKNOWN) {
			FlashLightService.state = FlashLightService.hasFlash(service) ? FlashLightState.ENABLE
					: FlashLightState.DISEABLE;
		}

		// The message carries the state at request time: a light that is off is turned on, and
		// one that is on is turned off.
		if (FlashLightService.STATE_OFF == msg.what) {
			FlashLightService.startFlashLight(service);
		} else if (FlashLightService.STATE_ON == msg.what) {
			FlashLightService.stopFlashLight(service);
		} else if (FlashLightService.MSG_FAIL == msg.what) {
			service.startBackLightActivity();
		} else if (FlashLightService.MSG_INIT == msg.what) {
			// A second init while the light is on broadcasts instead of reporting camera
			// availability.
			if (FlashLightService.running) {
				service.sendBroadcast(new Intent(FlashActions.ACTION_ON));
				service.stopSelf(msg.arg1);
				return;
			} else {
				Intent broadIntent = new Intent(FlashActions.ACTION_QUERY);
				if (FlashLightService.isCameraAvailable()) {
					broadIntent.putExtra("init", true);
				} else {
					broadIntent.putExtra("init", false);
				}
				service.sendBroadcast(broadIntent);
			}
		}
		service.stopSelf(msg.arg1);
	}
}
