/*
 * Relays flash light broadcasts to one FlashLightLayer: ON and OFF swap its icon, FAIL shows a
 * toast, and QUERY stores the service's availability answer.
 */
package com.zenlanor.cma.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;

/**
 * Used for receiving status message from service.
 *
 */
public final class FlashLightReceiver extends BroadcastReceiver{
	
	final FlashLightLayer layer;
	
	public FlashLightReceiver(FlashLightLayer layer){
		this.layer = layer;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (FlashActions.ACTION_OFF.equals(intent.getAction())){
			layer.updateIcon(false,null);
		} else
			if (FlashActions.ACTION_ON.equals(intent.getAction())){
				layer.updateIcon(true,null);
			} else 
				if (FlashActions.ACTION_FAIL.equals(intent.getAction())){
					Toast.makeText(layer.getContext(), R.string.ic_flashlight_fail_toast, Toast.LENGTH_SHORT).show();
				} else if (FlashActions.ACTION_QUERY.equals(intent.getAction())){
				    // A missing "init" extra defaults to true, which marks the service as
				    // disabled.
				    layer.serviceDisabled = intent.getBooleanExtra("init", true);
				}
		// Every broadcast, whatever its action, re-enables the clicks that LayerRefreshTask
		// disabled and redraws the layer.
		layer.clickable = true;
		layer.invalidate();
	}

}
