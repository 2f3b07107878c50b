/*
 * Rescales the app's DisplayMetrics so layouts see the screen's shorter side as 360 dp wide. The
 * singleton keeps the original and the scaled metrics. initialize builds it once and re-applies
 * the scaled copy on later calls, and restoreMetrics puts the original values back. getInstance
 * throws until initialize has run.
 */
package com.zenlanor.cma.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display Metrics adapter
 * 
 */
public final class DisplayAdapter {

    private static DisplayAdapter instance = null;
    
    private static final int[] DENSITY_BUCKETS = new int[]{ 240, 320, 480, 720, 800 };
    
    private Context context = null;

    private DisplayMetrics originalMetrics = new DisplayMetrics();

    private DisplayMetrics scaledMetrics = new DisplayMetrics();
    
    private int baseDp = 360;

    private DisplayAdapter(Context paramContext) {
        this.context = paramContext;
        this.originalMetrics.setTo(this.context.getResources().getDisplayMetrics());
        this.scaledMetrics.setTo(this.originalMetrics);

        int widthPixels = this.originalMetrics.widthPixels;
        // Takes the shorter side, so the scale is the same in portrait and landscape.
        if (this.originalMetrics.widthPixels > this.originalMetrics.heightPixels) {
            widthPixels = this.originalMetrics.heightPixels;
        }
        // For example, a 1080-pixel short side gives a density of 1080 / 360 = 3.0 and a
        // densityDpi of 3.0 × 160 = 480.
        int densityDpi = (int) ((float) widthPixels / baseDp * DisplayMetrics.DENSITY_DEFAULT);

        this.scaledMetrics.density = (float) widthPixels / baseDp;
        this.scaledMetrics.densityDpi = densityDpi;
        // Text scaling follows the new density times the user's font scale.
        this.scaledMetrics.scaledDensity = this.scaledMetrics.density * this.context.getResources().getConfiguration().fontScale;
        this.scaledMetrics.xdpi = densityDpi;
        this.scaledMetrics.ydpi = densityDpi;
        
        applyScaledMetrics();
    }

    /**
     * Creates the adapter on first call, otherwise re-applies the scaled DisplayMetrics to the resources.
     */
    public static void initialize(Context paramContext) {
        // Later calls keep the first context and metrics and only push the scaled values back in.
        if (DisplayAdapter.instance == null) {
            DisplayAdapter.instance = new DisplayAdapter(paramContext);
        } else {
            instance.applyScaledMetrics();
        }
    }

    public static DisplayAdapter getInstance() {
        if (DisplayAdapter.instance == null) {
            throw new IllegalStateException("should call initialize firstly");
        }
        return DisplayAdapter.instance;
    }
    
    public void applyScaledMetrics() {
        // Copies values into the resources' own metrics object instead of replacing it.
        this.context.getResources().getDisplayMetrics().setTo(this.scaledMetrics);   
    }
    
    public void restoreMetrics() {
        this.context.getResources().getDisplayMetrics().setTo(this.originalMetrics);    
    }
}
