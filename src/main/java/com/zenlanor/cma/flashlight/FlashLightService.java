/*
 * Runs flash light commands as a started service with its own background looper thread. onCreate
 * starts that thread, and its run() publishes looper and handler. onStartCommand and onDestroy
 * poll until those fields are set before using them. ON and OFF intents only update the static
 * running flag and stop the service for that start id. FAIL, TOGGLE and QUERY become handler
 * messages that carry the start id. The static helpers choose between the torch activity and the
 * full-brightness backlight activity according to the static state.
 */
package com.zenlanor.cma.flashlight;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Description: used for flash light service.
 */
public class FlashLightService extends Service implements Runnable{

    //For command to open/close camera flash light, set to be true if flash light is opened; else false.
    public static boolean running = false;
    /**
     * Volatile because it is written on the looper thread and read on the thread that delivers
     * onStartCommand.
     */
    private volatile FlashLightHandler handler;
    /**
     * Message: toggle requested while the flash light is off
     */
    static int STATE_OFF = 0;
    /**
     * Message: toggle requested while the flash light is on
     */
    static int STATE_ON = 1;
    /**
     * Message: fail to use flash light
     */
    static int MSG_FAIL = 2;
    /**
     * Message: query the flash light availability
     */
    static int MSG_INIT = 4;
    /**
     * Flash light state
     */
    static FlashLightState state = FlashLightState.UNKNOWN;
    /**
     * Volatile for the same reason as handler; onDestroy waits on it.
     */
    private volatile Looper looper;

    public FlashLightService(){
    }

    @Override
    public IBinder onBind(Intent paramIntent){
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // The service itself is the Runnable; run() creates the looper and handler on this thread.
        Thread thread = new Thread(null, this, "FlashLightService");  
        thread.start();
    }

    /**
     * Handles flash light actions after waiting for the handler thread to be ready.
     */
    @Override
    public int onStartCommand(Intent intent, int startType, int startId){
        // Blocks in 100 ms waits until run() has created the handler, so a command arriving right
        // after onCreate is not lost.
        while (handler == null) {
            synchronized (this) {
                try {
                    this.wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        
        // A null intent is ignored, and START_NOT_STICKY keeps the system from recreating the
        // service for it.
        if (intent == null){
            return START_NOT_STICKY;
        }
        // ON and OFF are status reports from the activities: they only record the state and stop
        // this start id.
        if (intent.getAction().equals(FlashActions.ACTION_ON)){
            FlashLightService.running = true;
            stopSelf(startId);
        } else if (intent.getAction().equals(FlashActions.ACTION_OFF)){
            FlashLightService.running = false;
            this.stopSelf(startId);
        } else if (intent.getAction().equals(FlashActions.ACTION_FAIL)){
            Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            msg.what = MSG_FAIL;
            handler.sendMessage(msg);
        } else if (intent.getAction().equals(FlashActions.ACTION_TOGGLE)){
            // The message carries the current state, not the wanted one, so STATE_OFF asks for the
            // light to be turned on.
            Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            if (!FlashLightService.running){
                msg.what = STATE_OFF;
            } else {
                msg.what = STATE_ON;
            }
            handler.sendMessage(msg);
        } else if (intent.getAction().equals(FlashActions.ACTION_QUERY)){
            Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            msg.what = MSG_INIT;
            handler.sendMessage(msg);
        }
        return super.onStartCommand(intent, startType, startId);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
        if (FlashActions.DEBUG) Log.e("xxx", "  flashLightService  onDestroy  this:" + this);
        // Also waits for the looper, since the service can be destroyed before its thread has run;
        // quit() then ends Looper.loop() in run().
        while (looper == null) {
            synchronized (this) {
                try {
                    this.wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        looper.quit();
    }

    /**
     * used to prepare and get a looper for the handler.
     */
    @Override
    public void run() {
        // Runs below the default background priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new FlashLightHandler(this);
        Looper.loop();
        if (FlashActions.DEBUG) Log.e("xxx", "  flashLightService  run  this:" + this);
    }

    /**
     * Answers false for one listed model before asking the package manager; for the other listed
     * model the reported feature is inverted.
     */
    static boolean hasFlash(FlashLightService service){
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (manufacturer.equalsIgnoreCase("samsung") && model.equalsIgnoreCase("GT-I9003")){
            return false;
        }
        boolean hasFeature = service.getApplicationContext().getPackageManager()
                .hasSystemFeature("android.hardware.camera.flash");
        // On these devices the reported flash feature is taken inverted
        boolean inverted = (manufacturer.equalsIgnoreCase("samsung") && model.equalsIgnoreCase("GT-I9003"))
                || (manufacturer.equalsIgnoreCase("alps") && model.equalsIgnoreCase("XOLO A700"));
        return inverted ? !hasFeature : hasFeature;
    }

    static boolean isCameraAvailable(){
        boolean available = true;
        try {
            Camera camera = Camera.open();
            if (camera != null){
                camera.release();
                available = false;
            }
        } 
        catch (Exception e){
            e.printStackTrace();
        }
        return available;
    }

    /**
     * State ENABLE launches the torch activity in MODE_ON, and any other state falls back to the
     * backlight activity. FLAG_ACTIVITY_NEW_TASK is required because a service, not an activity,
     * starts them.
     */
    static void startFlashLight(FlashLightService service){
        if (state == FlashLightState.ENABLE){
            Intent intent = new Intent();
            intent.putExtra(FlashActions.EXTRA_MODE, FlashActions.MODE_ON);
            intent.setClass(service.getBaseContext(), FlashLightTorchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        } else {
            service.startBackLightActivity();
        }
    }

    /**
     * Only in state ENABLE is an off command sent to the torch activity; other states do nothing
     * here, and launch failures are swallowed.
     */
    static void stopFlashLight(FlashLightService service){
        if (state == FlashLightState.ENABLE){
            try {
                Intent intent = new Intent();
                intent.putExtra(FlashActions.EXTRA_MODE, FlashActions.MODE_OFF);
                intent.setClass(service.getBaseContext(), FlashLightTorchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
            } catch (Exception e){
            }
        }
    }
    
    final void startBackLightActivity(){
        Intent intent = new Intent();
        intent.setClass(this.getBaseContext(), FlashLightBackLightActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
