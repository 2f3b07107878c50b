/*
 * Runs a click's deferred toggle: it sends ACTION_TOGGLE to FlashLightService and disables clicks
 * until FlashLightReceiver gets a reply.
 */
package com.zenlanor.cma.flashlight;

import android.content.Intent;

final class LayerRefreshTask implements Runnable{
	
	final FlashLightLayer layer;
	
	LayerRefreshTask(FlashLightLayer layer){
		this.layer = layer;
	}

	@Override
	public final void run() {
		Intent intent = new Intent();
	    intent.setClass(layer.getContext(), FlashLightService.class);
	    intent.setAction(FlashActions.ACTION_TOGGLE);
		layer.getContext().startService(intent);
		layer.clickable = false;
	}

}
