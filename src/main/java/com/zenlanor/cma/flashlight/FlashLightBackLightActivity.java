package com.zenlanor.cma.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.statistics.StatisticsEvent;

/**
 * Activity for displaying background light when camera light is not available.
 */
public class FlashLightBackLightActivity extends BaseActivity {
	
	/**
	 * Screen brightness saved on startup, restored on destroy.
	 */
	int savedBrightness = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticsEvent.STAT_4004.increment();
	    // Read before anything changes so onDestroy can put it back.
	    savedBrightness = DeviceUtils.getScreenBrightness(this);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.flashlight_backlight);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The white screen is the light: this window is raised to full brightness.
		DeviceUtils.setScreenBrightness(this, 255);
		
		//Notify system that back light is now on.
		sendFlashAction(FlashActions.ACTION_ON);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    //Restore the saved brightness.
	    DeviceUtils.setScreenBrightness(this, savedBrightness);
	    // Restores both window and system setting, since either may have been raised.
	    DeviceUtils.setSystemScreenBrightness(getContentResolver(), savedBrightness);
	    //Notify system that back light is now off.
	    sendFlashAction(FlashActions.ACTION_OFF);
	}
		
	/** 
	 * Send flash action information to FlashLightService.
	 * @param actionType - Action type happened on Flash.
	 */	
	private void sendFlashAction(String actionType) {
	    Intent intent = new Intent();
		//Send Intent to FlashLightService
	    intent.setClass(FlashLightBackLightActivity.this, FlashLightService.class);
	    intent.setAction(actionType);
		startService(intent);
		//Notify all active FlashLightLayer in application.
		FlashLightBackLightActivity.this.sendBroadcast(new Intent(actionType));
	}
	
}
