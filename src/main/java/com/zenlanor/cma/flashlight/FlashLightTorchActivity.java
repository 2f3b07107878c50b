/*
 * Switches the camera flash on or off, as the EXTRA_MODE string extra says, then finishes itself.
 * On API 23 and later, with no camera held, it uses the camera service's torch mode. Otherwise it
 * opens the legacy Camera and lights the torch in surfaceCreated by starting a preview into a
 * nearly invisible window. That Camera is static, so it survives between the on and off launches.
 * Outcomes go out through broadcastAction to FlashLightService, the layers and FlashSwitch, while
 * failures inside surfaceCreated send ACTION_FAIL straight to the service.
 */
package com.zenlanor.cma.flashlight;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.BaseActivity;
import com.zenlanor.cma.clauncher.menu.switches.FlashSwitch;
import com.zenlanor.cma.statistics.StatisticsEvent;

import java.io.IOException;

public class FlashLightTorchActivity extends BaseActivity implements SurfaceHolder.Callback {
    
    private SurfaceHolder holder;
    SurfaceView preview;
    private static String TAG = "FlashLightTorchActivity";
    /**
     * Static, shared by every instance: whether the legacy torch is lit; surfaceCreated does
     * nothing when it is true.
     */
    private static boolean torchOn = false;
    /**
     * Held open between instances while the legacy torch is lit, and released by the off launch.
     */
    private static Camera camera;
    Camera.Parameters parameters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shrink the window to a tiny transparent area
        Display ds = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Makes the window 1% of the display in each dimension, fully transparent and undimmed, so
        // the preview surface exists without visible UI; for example, 1920×1080 gives a 19×10
        // window.
        params.height = (int)(ds.getHeight() * 0.01);
        params.width = (int)(ds.getWidth() * 0.01);
        params.alpha = 0;
        params.dimAmount = 0;
        getWindow().setAttributes(params);
        
        setContentView(R.layout.mobo_flashlight_torch);
        // Find the SurfaceView component
        preview = (SurfaceView) findViewById(R.id.sfPreview);
        
        // Both launches in FlashLightService set EXTRA_MODE to MODE_ON or MODE_OFF.
        boolean lightOn = getIntent().getStringExtra(FlashActions.EXTRA_MODE).equals(FlashActions.MODE_ON);
        // Where the camera service can switch the torch itself (no camera held here), that is
        // used; otherwise the camera preview below keeps it lit.
        if (camera == null && switchTorch(lightOn)) {
            finish();
            return;
        }
        // Turning on: openCamera registers the surface callback, and surfaceCreated lights the
        // torch and finishes.
        if(lightOn) {
            openCamera();
            StatisticsEvent.STAT_4004.increment();
        } else {
            // Turning off: a camera that is already held is reused, because openCamera's loop only
            // opens one when none is held. Its flash mode is cleared before release, and a failed
            // open has already finished the activity.
            openCamera();
            if (camera == null) {
                return;
            }
            try {
                if (parameters != null){
                    parameters.setFlashMode("off");
                    camera.setParameters(parameters);
                }
            } catch (Exception e){}
            try{
                camera.setPreviewCallback(null);
            }
            catch(Exception e){} catch (Error e){}
            // Opening succeeded above, so the camera is held here.
            camera.stopPreview();
            camera.release();
            camera = null;
            torchOn = false;
            broadcastAction(FlashActions.ACTION_OFF);
            finish();
        }
        
    }

    /**
     * Switches the torch of the first camera with a flash unit through the camera service (API 23
     * and later, no camera permission needed) and reports the new state; false when there is no
     * such camera or the switch fails.
     */
    private boolean switchTorch(boolean on) {
        // Torch mode through CameraManager needs API 23.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // Only the first camera reporting a flash unit is switched, and a null characteristic
            // counts as no flash.
            for (String cameraId : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (flash != null && flash.booleanValue()) {
                    manager.setTorchMode(cameraId, on);
                    torchOn = on;
                    if (on) {
                        StatisticsEvent.STAT_4004.increment();
                    }
                    broadcastAction(on ? FlashActions.ACTION_ON : FlashActions.ACTION_OFF);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the camera if none is held, reads its parameters and registers the surface callback.
     * Every failure broadcasts ACTION_FAIL and finishes the activity. A camera that is already
     * held goes straight to reading parameters.
     */
    private void openCamera() {
        int tries = 0;
        while (camera == null){
        	try{
	        	// An exception fails at once; a null return is retried.
	        	camera = Camera.open();
	  	    } catch (Exception e){
	  	    	e.printStackTrace();
	  		      broadcastAction(FlashActions.ACTION_FAIL);
	  		      finish();
	  		      return;
	  	    }
            tries ++;
            // With this check, Camera.open runs at most six times.
            if (tries > 5){
                broadcastAction(FlashActions.ACTION_FAIL);
                finish();
                return;
            }
        } 
        if (camera == null){
            broadcastAction(FlashActions.ACTION_FAIL);
            finish();
            return;
        } else {
		  	try {
		  		parameters = camera.getParameters();
		  	} catch (Exception e){
		  		e.printStackTrace();
		  	}
		  	// Without parameters the flash mode can't be set, so the camera is released and
		  	// cleared before failing.
		  	if (parameters == null){
		  		camera.release();
		  		camera = null;
		        broadcastAction(FlashActions.ACTION_FAIL);
		        finish();
		        return;
		  	}
            holder = preview.getHolder();
            holder.addCallback(this);
            // The push-buffer surface type is what the legacy Camera preview needs on older
            // platform releases.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }
    

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    /**
     * Runs once the preview surface exists. Unless the torch is already lit, it sets torch mode,
     * starts the preview and finishes, leaving the static camera open.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!torchOn) {
            try {
              // A camera without torch mode is switched off, released and reported to the service
              // as failed.
              if (!parameters.getSupportedFlashModes().contains(
                  Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode("off");
                camera.setParameters(parameters);
                try {
                  camera.setPreviewDisplay(null);
                } catch (IOException e) {
                  e.printStackTrace();
                }
                camera.stopPreview();
                camera.release();
                camera = null;
                torchOn = false;
                
                Intent intent = new Intent();
                intent.setClass(this, FlashLightService.class);
                intent.setAction(FlashActions.ACTION_FAIL);
                this.startService(intent);
                
                finish();
                return;
              }
              // The preview is attached to this activity's surface before torch mode is set.
              camera.setPreviewDisplay(this.holder);
              parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
              camera.setParameters(parameters);
              broadcastAction(FlashActions.ACTION_ON);
            } catch (Exception e) {
                e.printStackTrace();
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                Intent intent = new Intent();
                intent.setClass(this, FlashLightService.class);
                intent.setAction(FlashActions.ACTION_FAIL);
                this.startService(intent);
                finish();
                return;
            }
            try {
              // Start preview
              camera.startPreview();
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setClass(this, FlashLightService.class);
                intent.setAction(FlashActions.ACTION_FAIL);
                this.startService(intent);
                finish();
                return;
            }
            // The torch counts as lit only after the preview has started; the camera stays open
            // for the off launch.
            torchOn = true;
            finish();
        }
    }

    public void surfaceDestroyed(SurfaceHolder arg0) {
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Sends one status out three ways: FlashSwitch gets a status command for ON and OFF only,
     * FlashLightService gets the action as a start intent, and any registered FlashLightReceiver
     * gets it as a broadcast.
     */
    private void broadcastAction(String type) {
        if (type.equals(FlashActions.ACTION_ON)) {
            FlashSwitch.sendFlashCommand(this, "com.zenlanor.cma.flash.statusReceiver.on");
        } else if (type.equals(FlashActions.ACTION_OFF)) {
            FlashSwitch.sendFlashCommand(this, "com.zenlanor.cma.flash.statusReceiver.off");
        }
        //broadcast to FlashLight Service.
        Intent intent = new Intent();
	    intent.setClass(FlashLightTorchActivity.this, FlashLightService.class);
	    intent.setAction(type);
        startService(intent);
        //broadcast to FlashLight Layer.
        sendBroadcast(new Intent(type));
    }
    
}
