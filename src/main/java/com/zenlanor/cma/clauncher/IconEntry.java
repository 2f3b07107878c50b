/*
 * Per-component cache record holding the label, the built icon, a staleness flag and the theme
 * icon key.
 */
package com.zenlanor.cma.clauncher;

import android.graphics.Bitmap;

public final class IconEntry {
    public String label;
    public Bitmap icon;
    public boolean stale = false;
    public String iconKey = "n/a";

}
